/*
 * Shows a paged list of the fans of the member whose id arrives in the "toldId" intent extra.
 * initView reads that id, picks a title for the signed-in member or for someone else, binds a
 * PagingListViewLayout to a FansAdapter over the shared fans list, and requests page 1. loadFans
 * is the one request path: pull-to-refresh resets paging and asks for page 1, and the layout's
 * onNextPage callback asks for later pages. Each response replaces the list on page 1 or appends
 * to it, and reports its row count back to the layout.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.FansAdapter;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsRelListAPIResult;
import com.landanex.headline.bean.personalcenter.BbsRelView;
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

public class MyFansActivity extends BaseActivity implements PagingListViewLayout.OnLoadMoreListener{
	PagingListViewLayout fansList;
	TextView titleView;
	/**
	 * Created with the activity as context during field setup; find() is read once in initView,
	 * and its result may be null.
	 */
	MemberViewDao userManager = new MemberViewDao(this);
	FansAdapter fansAdapter;
	MemberView member;
	String targetId;
	int pageSize = 20;
	/**
	 * Backing list shared with FansAdapter; loadFans clears it on page 1 and appends later pages,
	 * so the adapter must be notified after each change.
	 */
	private ArrayList<BbsRelView> fans = new ArrayList<BbsRelView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriend);
		initView();
	}

	private void initView(){
        targetId = getIntent().getStringExtra("toldId");

        // With no target id nothing else is set up: no views are bound and no request is sent, so
        // the page stays empty after the toast.
        if(StringUtils.isEmpty((Object) targetId)){
            Toast.makeText(this, "获取关注列表失败", Toast.LENGTH_LONG).show();
        } else {

			member = userManager.find();

			titleView = (TextView) findViewById(R.id.title);
			// The title says "my fans" only when a member is stored and its party id equals the
			// target id; a null member gets the other-user title.
			if (member != null && targetId.equals(member.getPartyId()))
				titleView.setText("我的粉丝");
			else
				titleView.setText("TA的粉丝");

			fansList = (PagingListViewLayout) findViewById(R.id.newfriend_list);
			findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
			fansAdapter = new FansAdapter(this, fans, member);
			fansList.setAdapter(fansAdapter);
			fansList.setOnLoadMoreListener(this);
			fansList.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// reset() comes before the page-1 request so the layout's page tracking starts
					// over, and later onNextPage calls continue from that fresh state.
					fansList.reset();
					loadFans(1);
				}
			});

			loadFans(1);

			// Ends the layout's initial refresh state 200 ms after the first request is sent,
			// whether or not it has returned.
			fansList.postDelayed(new Runnable() {

				@Override
				public void run() {
					fansList.finishRefresh();
				}
			}, 200);
		}
	}

	/**
	 * page is final so the callbacks can tell a fresh load (1) from an append.
	 */
	public void loadFans(final int page) {

		final String sid = PrefsHelper.getInstance(MyFansActivity.this).getString("sid");

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("mustLogin", "false");
		params.put("sid", sid);
		// Without a target id, this falls back to the stored member's user id, or an empty string
		// when no member is stored.
		if(StringUtils.isNotEmpty((Object) targetId)) {
			params.put("partyId", targetId);
		} else {
			params.put("partyId", member == null ? "" : member.getUserId());
		}
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(10));
		VolleyService.newInstance("https://api.news-app.example/ec/bbs/app/v1/bbsFans.htm")
				.setTypeClass(BbsRelListAPIResult.class)
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse<Object>() {

			@Override
			public void onSuccess(String url, String reason, Object object) {

				// The refresh header is released before the body is checked, so an empty response
				// still stops the spinner.
				finishLoading();

				if (StringUtils.isNotEmpty(object)) {

					// Page 1 replaces the list: a pull-to-refresh returns the first page again,
					// and clearing keeps it from being doubled.
					if(page == 1)
						fans.clear();

					BbsRelListAPIResult result = (BbsRelListAPIResult)object;

					ArrayList<BbsRelView> datas = (ArrayList<BbsRelView>) result.getBbsFanView();

					// Reports the row count, 0 for a null list, before the rows are appended.
					fansList.onPageLoaded(datas == null ? 0 : datas.size());

					if(datas != null && !datas.isEmpty()) {
						fans.addAll(datas);
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fansAdapter.notifyDataSetChanged();
						}
					});
				}

			}

			@Override
			public void onFailure(String url, int statusCode, String reason) {
				// Failure clears the layout's pending load and the refresh header but leaves the
				// current list as it was.
				fansList.cancelLoad();
				finishLoading();
			}
		}).doGet();
	}

	/**
	 * Hides the pull-to-refresh header 100 ms later, posted on the list view; both success and
	 * failure go through here.
	 */
	private void finishLoading() {
		fansList.postDelayed(new Runnable() {

			@Override
			public void run() {
				fansList.getPullListView().onRefreshComplete();
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNextPage(int currentPage) {
		loadFans(currentPage);
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page and session timing for "myfans_enter" go to both Umeng and the app's Analytics,
		// paired with the calls in onResume.
		MobclickAgent.onPageEnd("myfans_enter");
		Analytics.reportPageEnd("myfans_enter");
		MobclickAgent.onPause(this);
		Analytics.reportPageOut(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("myfans_enter");
		Analytics.reportPageStart("myfans_enter");
		MobclickAgent.onResume(this);
		Analytics.reportPageEnter(this);
	}

}
