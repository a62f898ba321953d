package com.landanex.smartlife.ui;

import android.app.Activity;
import android.widget.ListView;

import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh of the friend list; the list is fixed, so the refresh ends at once.
 */
public class FriendsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	Activity activity;

	public FriendsRefreshListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshView.onRefreshComplete();
	}
}
