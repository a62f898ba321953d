package com.landanex.shop.ui.mall;

import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;

/**
 * Pulling the results down searches the current keyword again from the first page.
 */
public class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener {
	private final SearchActivity activity;

	public SearchRefreshListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		activity.page = 1;
		activity.search(1, 20, 0, activity.searchEdit.getText().toString());
	}
}
