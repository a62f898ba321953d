package com.landanex.shop.ui.homepage.trial;

import android.widget.ListView;

import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;

/**
 * A pull on the supports list asks for the next page, when there is one and none is on its way.
 */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final TrialIntentActivity activity;

    public RefreshListener(TrialIntentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.idle && activity.hasMore) {
            activity.loadIntendList();
        } else {
            refreshView.onRefreshComplete();
        }
    }
}
