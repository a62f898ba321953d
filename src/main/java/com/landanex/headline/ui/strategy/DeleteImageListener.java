package com.landanex.headline.ui.strategy;

import android.view.View;
import android.view.ViewGroup;

/**
 * An image's delete button: takes the image out of its paragraph.
 */
class DeleteImageListener implements View.OnClickListener {
	private final StrategyEditActivity activity;
	private final View item;

	DeleteImageListener(StrategyEditActivity activity, View item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		((ViewGroup) item.getParent()).removeView(item);
	}
}
