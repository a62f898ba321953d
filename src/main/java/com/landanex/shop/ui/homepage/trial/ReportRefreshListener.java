package com.landanex.shop.ui.homepage.trial;

import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;

/**
 * A pull on the reports asks for them again from the first page.
 */
public class ReportRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final TrialReportActivity activity;

    public ReportRefreshListener(TrialReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        activity.pageNo = 1;
        activity.hasMore = true;
        activity.loadReports();
    }
}
