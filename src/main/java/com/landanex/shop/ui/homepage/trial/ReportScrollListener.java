package com.landanex.shop.ui.homepage.trial;

import android.widget.AbsListView;

/**
 * Scrolled to the last report: the next page is asked for, while there is one.
 */
public class ReportScrollListener implements AbsListView.OnScrollListener {
    private final TrialReportActivity activity;
    private boolean atEnd;

    public ReportScrollListener(TrialReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && atEnd && activity.hasMore) {
            activity.loadReports();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }
}
