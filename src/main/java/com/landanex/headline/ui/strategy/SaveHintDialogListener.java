package com.landanex.headline.ui.strategy;

import com.landanex.headline.R;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.ui.mall.address.SaveDialogListener;

/**
 * The dialog shown when leaving with unsaved changes: leave without saving, or save the draft
 * and leave.
 */
class SaveHintDialogListener extends SaveDialogListener {

	SaveHintDialogListener(StrategyEditActivity activity) {
		super(activity);
	}

	@Override
	protected void save() {
		if (!((StrategyEditActivity) activity).saveDraft())
			ToastUtils.show(R.string.strategy_draft_save_failed);
		activity.finish();
	}
}
