package com.landanex.headline.ui.strategy;

import android.view.View;

/**
 * The preview's next-step button: opens the post screen with the same strategy.
 */
class PreviewNextStepListener implements View.OnClickListener {
	private final StrategyPreviewActivity activity;

	PreviewNextStepListener(StrategyPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToPost();
	}
}
