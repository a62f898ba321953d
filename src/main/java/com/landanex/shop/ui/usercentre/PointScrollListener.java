package com.landanex.shop.ui.usercentre;

import android.widget.AbsListView;

/**
 * Scrolling to the end of the point history loads its next page while there is more.
 */
public class PointScrollListener implements AbsListView.OnScrollListener {
    private final RegisterPointActivity activity;

    public PointScrollListener(RegisterPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && activity.hasMore
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            activity.requestPointList(activity.pageNo);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
