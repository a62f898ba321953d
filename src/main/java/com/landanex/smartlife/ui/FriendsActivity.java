/*
 * Friends list screen: it fills a pull-to-refresh list with ten identical FriendInfo rows through
 * FriendsAdapter and hands refresh to FriendsRefreshListener. It also tracks scrolling itself:
 * onScroll records whether the end of the list is visible. onScrollStateChanged then calls
 * loadMore once scrolling stops there, provided hasMore and canLoad both allow it.
 */
package com.landanex.smartlife.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshListView;
import com.landanex.smartlife.adapter.FriendsAdapter;
import com.landanex.smartlife.model.FriendInfo;

import java.util.ArrayList;

public class FriendsActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	PullToRefreshListView listView;
	TextView titleView;
	FriendsAdapter adapter;
	ArrayList<FriendInfo> friends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_smart_friends);
		initViews();
	}

	void initViews() {
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("我的好友");
		listView = (PullToRefreshListView)findViewById(R.id.listview);

		friends = new ArrayList<FriendInfo>();
		for (int i = 0; i < 10; i ++) {
			FriendInfo f = new FriendInfo("", "Alex Kim", "2015-09-09", "2015-09-19");
			friends.add(f);
		}
		adapter = new FriendsAdapter(this, friends);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new FriendsRefreshListener(this));
		listView.setOnScrollListener(this);
	}

	/**
	 * Paging state for loadMore: the page number, the page size, and two flags that must both be
	 * true for a load to start.
	 */
	int page = 1;
	int pageSize = 10;
	boolean hasMore = true;
	boolean canLoad = true;

	void loadMore() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	boolean atBottom = false;
	int visibleEnd;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && atBottom && hasMore && canLoad) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Example: a first visible index of 3 plus 7 visible rows equals a total of 10, so the
		// last row is on screen.
		if((firstVisibleItem + visibleItemCount) == totalItemCount){
			atBottom = true;
		}
		// Index one past the last visible row.
		visibleEnd = firstVisibleItem + visibleItemCount;
	}
}
