package com.landanex.headline.ui.strategy;

import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.utils.ToastUtils;

/**
 * The save-draft button: writes the draft file and says whether it was saved.
 */
class SaveDraftListener implements View.OnClickListener {
	private final StrategyEditActivity activity;

	SaveDraftListener(StrategyEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ToastUtils.show(activity.saveDraft() ? R.string.strategy_draft_saved : R.string.strategy_draft_save_failed);
	}
}
