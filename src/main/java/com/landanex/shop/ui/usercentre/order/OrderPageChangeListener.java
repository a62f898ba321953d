package com.landanex.shop.ui.usercentre.order;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

/**
 * Marks the tab of the page shown and slides the indicator under it.
 */
public class OrderPageChangeListener implements ViewPager.OnPageChangeListener {
    private final MyOrderActivity activity;

    public OrderPageChangeListener(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.selectOrderingTab();
        } else if (position == 1) {
            activity.selectCancelTab();
        } else {
            activity.selectGettedTab();
        }
        TranslateAnimation animation = new TranslateAnimation(activity.previousTab * activity.tabWidth,
                position * activity.tabWidth, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(150);
        activity.tabImage.startAnimation(animation);
        activity.previousTab = position;
        activity.selectedTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
