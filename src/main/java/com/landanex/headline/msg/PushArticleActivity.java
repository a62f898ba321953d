/*
 * Shows the topic list attached to one push, identified by the pushId extra. initView wires the
 * header, the paging list and its pull-to-refresh, then shows a progress dialog and requests page
 * 1. Every load goes through getArtileList, whose response replaces the adapter's topics instead
 * of appending to them. Both the header back button and the back key open MainActivity before
 * finishing, so leaving this screen lands on the main screen.
 */
package com.landanex.headline.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter2.StrategyListAdapter;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.strategy.TopicListAPI;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推送消息
 * 
 */
public class PushArticleActivity extends BaseActivity implements PagingListViewLayout.OnLoadMoreListener {
	LinearLayout ll_back;// 返回
	TextView text_title;// 标题
	PagingListViewLayout PList;// 上拉加载listview
	StrategyListAdapter adapter;
	String pushId;

	/**
	 * Starts empty for the adapter; each successful load swaps in the response's list.
	 */
	ArrayList<BbsTopicView> dataList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriend);
		initView();
	}


	private void initView() {
		pushId=getIntent().getStringExtra("pushId");
		text_title = (TextView) findViewById(R.id.title);
		text_title.setText(getString(R.string.app_name));

		ll_back = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		ll_back.setOnClickListener(this);

	
		// 初始化文章列表
		PList = (PagingListViewLayout) findViewById(R.id.newfriend_list);
		adapter = new StrategyListAdapter(this, dataList, "",0);
		PList.setAdapter(adapter);
		PList.setOnLoadMoreListener(this);

		PList.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh resets the paging state before reloading page 1.
				PList.reset();
				getArtileList(1);
			}

		});
		showProgressDialog("正在加载...");
		getArtileList(1);
	}


	
	public void getArtileList(final int pageIndex) {
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("pushId",pushId);
		VolleyService.newInstance("https://api.news.example/ec/bbs/app/topicPush/v1/listTopics.htm")
				.setTypeClass(TopicListAPI.class)
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String str) {
						return map;
					}
				})
				.setResponse(new IResponse<TopicListAPI>() {
					@Override
					public void onSuccess(String url, String result, TopicListAPI data) {
						// Success always clears the dialog and the refresh spinner first; null
						// data leaves the current list on screen.
						hideProgressDialog();
						onRefreshComplete();
						if (data != null) {
							dataList=(ArrayList<BbsTopicView>) data.getAppBbsTopicViews();
							adapter.setTopics(dataList);
							return;
						}

					}

					@Override
					public void onFailure(String url, int responseCode, String result) {
						// Failure also ends the refresh and cancels the paging list's pending
						// load.
						onRefreshComplete();
						PList.cancelLoad();
					}
				})
				.doPost();
		
	}

	private void onRefreshComplete() {
		hideProgressDialog();
		// The refresh view is told to finish 100 ms later rather than at once.
		PList.postDelayed(new Runnable() {
			@Override
			public void run() {
				PList.getPullListView().onRefreshComplete();
			}
		}, 100);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topBackButtonLayout:// 返回

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Intercepts back so the main screen is started before this one finishes; super still runs
		// with the same event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNextPage(int currentPage) {
		getArtileList(currentPage);
		
	}
}
