package com.landanex.headline.ui.strategy;

import android.app.Dialog;

import com.landanex.headline.R;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.ui.common.ConfirmDialog;

/**
 * The dialog shown when leaving with unsaved changes: leave without saving, or save the draft
 * and leave.
 */
class SaveHintDialogListener implements ConfirmDialog.ConfirmDialogListener {
	private final StrategyEditActivity activity;

	SaveHintDialogListener(StrategyEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick(Dialog dialog) {
		dialog.dismiss();
		activity.finish();
	}

	@Override
	public void onRightClick(Dialog dialog) {
		dialog.dismiss();
		if (!activity.saveDraft())
			ToastUtils.show(R.string.strategy_draft_save_failed);
		activity.finish();
	}
}
