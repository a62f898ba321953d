/*
 * Shows a member's tags in a two-column grid, with pull-to-refresh and load-more paging in steps
 * of 8. initView sets the title for self or another member, wraps TagAdapter2 in a
 * LoadMoreAdapter, and starts the first refresh after a short delay. Refresh and load-more both
 * end in loadTags, which sets loading, and its callbacks call finishLoading and then showTags. The
 * fields page, hasMore and loading are shared by these paths: showTags advances page or ends
 * paging, and the listeners read loading and hasMore before starting another request.
 */
package com.landanex.headline.ui.personalcenter;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.TagAdapter2;
import com.landanex.headline.bean.personalcenter.AppBbsTabValueListAPIResult;
import com.landanex.headline.bean.personalcenter.AppBbsTabValueView;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.recycler.FooterState;
import com.landanex.headline.ui.common.recycler.FooterStateHelper;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.recycler.LoadMoreListener;
import com.landanex.headline.ui.common.recycler.SectionSpanSizeLookup;
import com.landanex.headline.ui.common.recycler.SpanLayoutManager;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyLabelActivity extends BaseActivity{
	
	LinearLayout backLayout;
	TextView titleView;
	boolean loaded = true;
	TagAdapter2 tagAdapter;
	String sid;
	/**
	 * Next page to request; showTags increments it only after a full page, and a refresh resets it
	 * to 1.
	 */
	int page = 1;
	/**
	 * Sent to the server and used as the end threshold: a response with fewer than 8 items ends
	 * paging.
	 */
	int pageSize = 8;
	MemberViewDao userManager;
	String selfId = "";
	String memberId = "";
	private int scrollOffset = 0;
	boolean refreshing = false;
	/**
	 * Set while a request is in flight; refresh and load-more both refuse to start another until
	 * finishLoading clears it.
	 */
	boolean loading = false;
	/**
	 * Becomes false after a short page; only a pull-to-refresh sets it back to true.
	 */
	boolean hasMore = true;
	PullToRefreshRecyclerView refreshView;
	RecyclerView recyclerView;
	LoadMoreAdapter wrapperAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylabel);
		initView();
	}
	

	private void initView(){
		if(getIntent().getStringExtra("memberId")!=null)
			 memberId = getIntent().getStringExtra("memberId"); 
		userManager = new MemberViewDao(getApplicationContext());
		if(userManager.find()!=null)
		 selfId = userManager.find().getPartyId();
		sid = PrefsHelper.getInstance(this).getString("sid");
		backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		titleView = (TextView) findViewById(R.id.title);
		// The self title needs a non-empty stored id equal to memberId; with no stored member,
		// selfId stays "" and the other-member title is used.
		if(StringUtils.isNotEmpty((Object) selfId)&&selfId.equals(memberId)){
			titleView.setText("我的标签");
		}else {
			titleView.setText("TA的标签");
		}
		backLayout.setOnClickListener(this);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		
		
		refreshView = (PullToRefreshRecyclerView) findViewById(R.id.user_report_gridView);
		recyclerView = refreshView.getRefreshableView();
		// TagAdapter2 holds the tag items; the recycler, span lookup and footer helper all work
		// through the LoadMoreAdapter that wraps it.
		tagAdapter = new TagAdapter2(this, memberId);
		wrapperAdapter = new LoadMoreAdapter(tagAdapter);
		recyclerView.setAdapter(wrapperAdapter);
		recyclerView.setItemAnimator(null);
		// Two-column layout; the item decoration below treats span index 0 as the left column and
		// 1 as the right.
		final SpanLayoutManager layoutManager = new SpanLayoutManager(2, 1);
		layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup((LoadMoreAdapter) recyclerView.getAdapter(), layoutManager.getSpanCount()));
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(loadMoreListener);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {


			final int offset = getResources().getDimensionPixelSize(R.dimen.course_card_divider_offset);
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				SpanLayoutManager manager = (SpanLayoutManager) recyclerView.getLayoutManager();
				// right column gets the full offset on its outer (right) edge
				if(((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 1) {
					// With an offset of 16 px, a left cell gets 16 left and 8 right, and a right
					// cell gets 8 left and 16 right, so the gap between columns (8 + 8) matches
					// the outer margins; the half top and bottom also add up to 16 between rows.
					outRect.bottom = offset/2;
					outRect.top = offset / 2;
					outRect.right = offset;
					outRect.left = offset/2;
					
				}else {
					outRect.bottom = offset/2;
					outRect.top = offset / 2;
					outRect.left = offset;
					outRect.right = offset/2;
				}
			}
		});
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
				// Ignored while a request is running, so a pull during load-more does not reset
				// page under it; otherwise paging restarts at page 1 with hasMore restored.
				if(!loading) {
					hasMore = true;
					page = 1;
					loadTags();
				}
			}
		});
		refresh(recyclerView);
	}
	
	public void refresh(final View view){
		// Delayed 200 ms and posted on the given view; it puts the pull-to-refresh view into its
		// refreshing state instead of calling loadTags directly.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshView.prepareRefreshing();
				refreshView.setRefreshing();
			}
		}, 200);

	}
	
	private void loadTags(){
		// loading is set before the request and cleared in finishLoading on both success and
		// failure.
		loading = true;
		final HashMap<String, String> params = new HashMap<String, String>();
		// Tags are requested for memberId, which stays an empty string when the intent carries
		// none.
		params.put("partyId", memberId);
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		VolleyService.newInstance("https://api.news-app.example/ec/tab/app/v1/myTags.htm")
				.setTypeClass(AppBbsTabValueListAPIResult.class)
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse<AppBbsTabValueListAPIResult>() {
			@Override
			public void onSuccess(String url, String reason, AppBbsTabValueListAPIResult object) {
				// Loading state is cleared before showTags runs, so its footer updates see loading
				// already false.
				finishLoading();
				showTags(object);

			}

			@Override
			public void onFailure(String url, int statusCode, String reason) {
				finishLoading();
				// On failure the footer goes back to Normal and page and hasMore are unchanged, so
				// scrolling to the end asks for the same page again.
				FooterStateHelper.setFooterState(MyLabelActivity.this, recyclerView, pageSize, FooterState.LoadState.Normal, null);

			}
		}).doGet();
	}
	
	/**
	 * Builds one page of items from the response and updates the adapter, footer and paging state;
	 * a null result changes nothing.
	 */
	void showTags(AppBbsTabValueListAPIResult result){
		if (result != null) {
			
			ArrayList<AppBbsTabValueView> tags = new ArrayList<AppBbsTabValueView>();
			List<AppBbsTabValueView> tmp = result.getBbsTabValueViews();
			AppBbsTabValueView appBbsTabValueView = result.getAppBbsTabValueView();
			if(tmp != null && !tmp.isEmpty()) {
				tags.addAll(tmp);
			}
			// The extra entry is appended after the regular tags only when it has at least one
			// image, and it is flagged as "other".
			if (appBbsTabValueView != null && appBbsTabValueView.getAppBbsPostsImgViews().size()>0){
				//获取其他
				appBbsTabValueView.setOther(true);
				tags.add(appBbsTabValueView);
			}
			

			// Page 1 scrolls to the top and replaces the items; later pages append.
			if(page == 1) {
				recyclerView.scrollToPosition(0);
				tagAdapter.setItems(tags);
			}else {
				tagAdapter.appendItems(tags);
			} 
			
			// The "other" entry counts toward the size: 7 tags plus it make 8, equal to pageSize,
			// so the page counts as full and page advances; 5 tags plus it make 6, which ends
			// paging.
			if(tags.size() < pageSize) {
				hasMore = false;
				FooterStateHelper.setFooterState(this,recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
			} else {
				
				FooterStateHelper.setFooterState(this, recyclerView, pageSize, FooterState.LoadState.Normal, null);
				if(page == 1) {
					recyclerView.scrollToPosition(0);
				}
				// Advanced only after a full page, so the next load-more asks for the following
				// page.
				page++;
				
			}
			
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;
		default:
			break;
		}
	}
	
	void finishLoading() {
		loading = false;
		refreshView.onRefreshComplete();
		// Notifying the wrapper rebinds its whole list, footer included, after every request.
		wrapperAdapter.notifyDataSetChanged();
	}
	
	private LoadMoreListener loadMoreListener = new LoadMoreListener() {
		@Override
		public void onLoadMore(View container) {
			super.onLoadMore(container);
			
			// Skips while the footer already shows Loading, so repeated scroll events near the end
			// start at most one request; with no more pages the footer is set to TheEnd instead.
			if(FooterStateHelper.getFooterState(recyclerView) != FooterState.LoadState.Loading) {
				if(hasMore) {
					if(!loading) {
						FooterStateHelper.setFooterState(MyLabelActivity.this,recyclerView, pageSize, FooterState.LoadState.Loading, null);
						loadTags();
					}
				}else {
					FooterStateHelper.setFooterState(MyLabelActivity.this,recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
				}
			}
		}
	};
	
	@Override
	protected boolean isAutoRequest() {
		return true;
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// Page and session timing for "mytags_enter" go to both Umeng and the app's Analytics,
		// paired with onResume.
		MobclickAgent.onPageEnd("mytags_enter");
		Analytics.reportPageEnd("mytags_enter");
		MobclickAgent.onPause(this);
		Analytics.reportPageOut(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("mytags_enter");
		Analytics.reportPageStart("mytags_enter");
		MobclickAgent.onResume(this);
		Analytics.reportPageEnter(this);
	}

}
