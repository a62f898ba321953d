package com.landanex.shop.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Once the scroll view is laid out, its content starts maxOffsetY below the top.
 */
public class ApplyInitialOffsetRunnable implements Runnable {
    private final OffsetYPullToRefreshScrollView view;

    public ApplyInitialOffsetRunnable(OffsetYPullToRefreshScrollView view) {
        this.view = view;
    }

    @Override
    public void run() {
        View content = ((ScrollView) view.getRefreshableView()).getChildAt(0);
        if (content != null && content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            view.contentLayoutParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            view.contentLayoutParams.topMargin = view.maxOffsetY;
            content.requestLayout();
        }
    }
}
