package com.landanex.headline.ui.strategy;

import android.view.View;

/**
 * The edit screen's title-bar next-step button: goes straight to the post screen.
 */
class TopRightClickListener implements View.OnClickListener {
	private final StrategyEditActivity activity;

	TopRightClickListener(StrategyEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gotoPreviewOrPost(false);
	}
}
