/*
 * Shows a paged list of members for the tag given in the "tabValue" intent extra, under the title
 * "关注的人". initViews connects one shared members list to a MemberInfoAdapter and the
 * PagingListViewLayout. loadFollowMembers then requests one page using the current page field and
 * either replaces or extends that list. Pull-to-refresh sets page back to 1, and onNextPage sets
 * page before each further request, so page must be set before loadFollowMembers runs. onResume
 * starts and onPause ends the page report in both analytics services.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.MemberInfoAdapter;
import com.landanex.headline.bean.personalcenter.AppBbsMemberInfoListAPIResult;
import com.landanex.headline.bean.personalcenter.AppBbsMemberInfoView;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagFocusedUserActivity extends BaseActivity implements PagingListViewLayout.OnLoadMoreListener {

	/**
	 * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged is
	 * called; it is never replaced.
	 */
	ArrayList<AppBbsMemberInfoView> members;
	
	MemberInfoAdapter adapter;

	PagingListViewLayout listLayout;

	TextView titleView;
	String partyId = "";
	String tabValue;
	String sid;
	
	MemberViewDao dbHelper;

	/**
	 * Page number sent with each request; 1 makes the response replace the list, while any other
	 * value appends to it.
	 */
	int page = 1;
	int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriend);
		initViews();
	}

	private void initViews() {
		dbHelper = new MemberViewDao(getApplicationContext());
		// 获取partyId
		if (dbHelper.find() != null) {
			partyId = dbHelper.find().getPartyId();
		}
		tabValue = getIntent().getStringExtra("tabValue");
		sid = PrefsHelper.getInstance(getApplicationContext()).getString("sid");
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("关注的人");
		listLayout = (PagingListViewLayout) findViewById(R.id.newfriend_list);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		members = new ArrayList<AppBbsMemberInfoView>();
		adapter = new MemberInfoAdapter(this, members, partyId,1);
		listLayout.setAdapter(adapter);
		listLayout.setOnLoadMoreListener(this);
		listLayout.getPullListView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Rows are dropped and the layout is reset before the request, so after a
						// failed refresh the list stays empty.
						members.clear();
						listLayout.reset();
						// 重新加载
						page = 1;
						loadFollowMembers();
					}
				});
		// 数据初始化加载
		if(StringUtils.isNotEmpty((Object) tabValue)){
			loadFollowMembers();
		}
	}

	private void loadFollowMembers() {
		// The map is filled once per call, and getParams returns it whatever its argument, so the
		// values taken here are sent (for example page 3, pageSize 10).
		final HashMap<String, String> params = new HashMap<>();
		params.put("tabValue", tabValue);
		params.put("partyId", partyId);
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));

		VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v1/listFollowTabMembers.htm").setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String arg0) {
				return params;
			}
		}).setTypeClass(AppBbsMemberInfoListAPIResult.class)
				.setResponse(new IResponse<AppBbsMemberInfoListAPIResult>() {
					@Override
					public void onSuccess(String actionURL, String hint, AppBbsMemberInfoListAPIResult result) {
						handleResult(actionURL, hint, result);
					}

					public void handleResult(String actionURL, String hint, AppBbsMemberInfoListAPIResult result) {
						stopRefreshing();
						// A result that fails this check leaves the list and adapter unchanged,
						// even though the refresh indicator is already being stopped.
						if (StringUtils.isNotEmpty(result)) {
							if (page == 1) {
								members.clear();
							}
							List<AppBbsMemberInfoView> news = result.getAppBbsMemberInfoViews();
							// The server's total is passed to the paging layout on every page,
							// before the new items are added.
							listLayout.onTotalCountLoaded(result.getTotalCount());
							if (null != news && !news.isEmpty()) {
								members.addAll(news);
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(String actionURL, int errorCode, String errorText) {
						stopRefreshing();
						// On failure no items change; the layout's pending load is cancelled as
						// well as the pull indicator being stopped.
						listLayout.cancelLoad();

					}
				}).doGet();
	}

	/**
	 * 结束刷新
	 */
	private void stopRefreshing() {
		// Posting to the view runs the completion call on the UI thread 100 ms later rather than
		// straight away.
		listLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				listLayout.getPullListView().onRefreshComplete();
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;
		}
	}

	@Override
	public void onNextPage(int nextPage) {
		// For example, nextPage 2 makes the next response add its items after the first ten.
		page = nextPage;
		loadFollowMembers();
	}
	
	@Override
    public void onPause() {
        super.onPause();
        // The page name ended here matches the one started in onResume, which keeps each start and
        // end pair together.
        MobclickAgent.onPageEnd("tag_focuser_enter");
        Analytics.onPageEnd("tag_focuser_enter");
        MobclickAgent.onPause(this);
        Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("tag_focuser_enter");
        Analytics.onPageStart("tag_focuser_enter");
        MobclickAgent.onResume(this);
        Analytics.onResume(this);
    }
}
