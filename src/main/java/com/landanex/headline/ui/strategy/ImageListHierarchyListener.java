package com.landanex.headline.ui.strategy;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a paragraph's add-image button only while the paragraph has no images.
 */
class ImageListHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
	private final StrategyEditActivity activity;
	private final ViewGroup imageLayout;
	private final View addImageLayout;

	ImageListHierarchyListener(StrategyEditActivity activity, ViewGroup imageLayout, View addImageLayout) {
		this.activity = activity;
		this.imageLayout = imageLayout;
		this.addImageLayout = addImageLayout;
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		addImageLayout.setVisibility(imageLayout.getChildCount() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		// Called before the child count drops.
		addImageLayout.setVisibility(imageLayout.getChildCount() > 1 ? View.GONE : View.VISIBLE);
	}
}
