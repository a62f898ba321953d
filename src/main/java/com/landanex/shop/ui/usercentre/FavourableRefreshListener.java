package com.landanex.shop.ui.usercentre;

import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;

/**
 * Pulling the coupon list down loads it again from the first page.
 */
public class FavourableRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final FavourableActivity activity;

    public FavourableRefreshListener(FavourableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        activity.currentPage = 1;
        activity.loadData(activity.currentPage);
    }
}
