package com.landanex.headline.component;

/**
 * Called when a scroll view (NestingViewScrollView) comes near its bottom.
 */
public interface ScrollBottomListener {
	public void onScrollBottom();
}
