package com.landanex.headline.ui.strategy;

import android.view.View;

/**
 * The edit screen's own add-image button: the chosen photos start a new paragraph.
 */
class OpenPhotoBrowserListener implements View.OnClickListener {
	private final StrategyEditActivity activity;

	OpenPhotoBrowserListener(StrategyEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.photoContainer = null;
		activity.openPhotoBrowser();
	}
}
