package com.landanex.headline.ui.strategy;

import android.view.View;
import android.view.ViewGroup;

/**
 * A paragraph's add-image button: the chosen photos replace that paragraph's images.
 */
class AddItemImageListener implements View.OnClickListener {
	private final StrategyEditActivity activity;
	private final ViewGroup imageLayout;

	AddItemImageListener(StrategyEditActivity activity, ViewGroup imageLayout) {
		this.activity = activity;
		this.imageLayout = imageLayout;
	}

	@Override
	public void onClick(View v) {
		activity.photoContainer = imageLayout;
		activity.openPhotoBrowser();
	}
}
