package com.landanex.headline.ui.strategy;

import android.app.Dialog;

import com.landanex.headline.bean.strategy.StrategyView;
import com.landanex.shop.ui.common.ConfirmDialog;

/**
 * The resume-draft dialog: continuing loads the saved draft into the editor.
 */
class ResumeDraftListener implements ConfirmDialog.ConfirmDialogListener {
	private final StrategyEditActivity activity;
	private final StrategyView draft;

	ResumeDraftListener(StrategyEditActivity activity, StrategyView draft) {
		this.activity = activity;
		this.draft = draft;
	}

	@Override
	public void onLeftClick(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onRightClick(Dialog dialog) {
		dialog.dismiss();
		activity.loadView(draft);
	}
}
