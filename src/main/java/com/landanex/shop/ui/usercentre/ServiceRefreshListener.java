package com.landanex.shop.ui.usercentre;

import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;

/**
 * Pulling the service list down loads it again from the first page.
 */
public class ServiceRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final MyServiceActivity activity;

    public ServiceRefreshListener(MyServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        activity.page = 1;
        activity.hasMore = true;
        activity.loadServices();
    }
}
