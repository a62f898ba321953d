package com.landanex.shop.ui.mall;

import android.view.animation.Animation;

/**
 * When the indicator has slid under the chosen tab, the list is sorted by that tab.
 */
public class TabAnimationListener implements Animation.AnimationListener {
	private final ClassiFyActivity activity;

	public TabAnimationListener(ClassiFyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		switch (activity.selectedTab) {
			case 0:
				activity.sortByRecommend();
				break;
			case 1:
				activity.sortByNews();
				break;
			case 2:
				activity.sortBySales();
				break;
			case 3:
				activity.sortByPrice();
				break;
			default:
				break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
