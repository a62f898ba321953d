package com.landanex.headline.ui.strategy;

import android.view.View;

/**
 * The edit screen's next-step button: opens the preview.
 */
class NextStepListener implements View.OnClickListener {
	private final StrategyEditActivity activity;

	NextStepListener(StrategyEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gotoPreviewOrPost(true);
	}
}
