package com.landanex.shop.ui.homepage.agent;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Marks the tab of the page shown and moves the tab indicator under it.
 */
public class TabChangeListener implements ViewPager.OnPageChangeListener {
	private final AgentMainActivity activity;

	public TabChangeListener(AgentMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		View[] tabs = activity.showGiftTab
				? new View[] { activity.beingLayout, activity.shareToGiftLayout, activity.suggestionLayout }
				: new View[] { activity.beingLayout, activity.suggestionLayout };
		activity.selectedTab.setSelected(false);
		activity.selectedTab = tabs[position];
		activity.selectedTab.setSelected(true);
		activity.currentTabImage.setTranslationX(position * activity.pageWidth);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
