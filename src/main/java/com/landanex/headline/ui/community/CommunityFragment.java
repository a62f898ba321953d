/*
 * Builds a community screen: a paged list of discussion topics, with a banner of ad entities and a
 * forum menu of up to three slots added as list headers. Each loader first renders any cached JSON
 * for its URL, then sends a network request that refreshes that cache. Banner and forum responses
 * come back to this fragment's own onSuccess, which tells them apart by exact URL; topic responses
 * use an anonymous listener. showAdBanner always ends by calling loadForums, so the forum menu is
 * reloaded whenever banner data arrives, from cache or network. The topics list is shared with the
 * adapter, and forums feeds openForum.
 */
package com.landanex.headline.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.adapter.community.TopicListAdapter;
import com.landanex.headline.bean.commnuity.AppadEntityViews;
import com.landanex.headline.bean.commnuity.AppadEntityViewsApi;
import com.landanex.headline.bean.commnuity.AppbbsForumViews;
import com.landanex.headline.bean.commnuity.AppbbsForumViewsApi;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.strategy.TopicListAPI;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.databinding.FragmentCommunityBinding;
import com.landanex.headline.databinding.LayoutCommuntyHeaderBinding;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.slideshow.BannerView;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.LoginUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：社区
 */
public class CommunityFragment extends BaseFragment implements PagingListViewLayout.OnLoadMoreListener, IRequest, IResponse {

	/**
	 * Shows the topics list; it is built in initViews, which runs before any loader can call
	 * showTopics.
	 */
	TopicListAdapter adapter;
	/**
	 * The adapter holds this same list, and the two casts to ArrayList depend on it staying an
	 * ArrayList.
	 */
	List<BbsTopicView> topics = new ArrayList<BbsTopicView>();
	/**
	 * Stays null until forum data arrives from cache or network; openForum checks this before
	 * using it.
	 */
	List<AppbbsForumViews> forums;

	PagingListViewLayout pagingLayout;
	ListView listView;
	//下拉刷新和滚动的晒单
	BannerView slideShow;
	
	FragmentCommunityBinding mainBinding;
	LayoutCommuntyHeaderBinding headerBinding;

	/**
	 * Runs only for the "publish" action, and only when both the topicId and prekey extras are
	 * non-empty; it then calls finishRefresh on the paging layout.
	 */
	private BroadcastReceiver publishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("publish")) {
					String topicId = intent.getStringExtra("topicId");
					String prekey = intent.getStringExtra("prekey");
					if (StringUtils.isNotEmpty((Object) topicId) && StringUtils
							.isNotEmpty((Object) prekey)) {
						pagingLayout.finishRefresh();
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		mainBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_community, container, false);


		// Inflated but not attached to the container; showForumMenu adds it to the list as a
		// header.
		headerBinding = DataBindingUtil.inflate(inflater, R.layout.layout_communty_header, container, false);

		// Must come after both inflations, because initViews reads mainBinding and headerBinding.
		initViews();
		return mainBinding.getRoot();
	}

	/**
	 * 社区顶部banner
	 */
	public void loadAdEntities() {
		// This exact string is also matched in onSuccess and getParams; any change must be made in
		// all three places.
		String url = "https://api.headline.example/ec/ad/v1/adEntitys.htm?bnKey=bbsAppWx";
		VolleyDataCache volleyDataCache = new VolleyDataCache(url, null);
		//读取缓存数据
		String json = volleyDataCache.queryCacheData(url);
		if (StringUtils.isNotEmpty((Object) json)) {
			AppadEntityViewsApi api = JsonUtils.fromJson(json, AppadEntityViewsApi.class);
			// showAdBanner also starts loadForums, so a cached banner triggers a forum load before
			// the network request below.
			showAdBanner(api.getAdEntityViews().getAdEntityViews());
		}
		//读取数据
		VolleyService.newInstance(url)
				.setTypeClass(AppadEntityViewsApi.class)
				.setRequest(this)
				.setResponse(this)
				.doGetAndRefreshCache(volleyDataCache);
	}

	/**
	 * 导航标签
	 */
    public void loadForums() {
		String url = "https://api.headline.example/ec/bbs/v1/weixin/listForums.htm";
		VolleyDataCache volleyDataCache = new VolleyDataCache(url, null);
		//读取缓存数据
		String json = volleyDataCache.queryCacheData(url);
		if (StringUtils.isNotEmpty((Object) json)) {
			AppbbsForumViewsApi api = JsonUtils.fromJson(json,
					AppbbsForumViewsApi.class);
			List<AppbbsForumViews> bbsForumViewsList = api.getBbsForumViews();
			forums = bbsForumViewsList;
			showForumMenu(bbsForumViewsList);
		}
		//读取数据
		VolleyService.newInstance(url)
				.setTypeClass(AppbbsForumViewsApi.class)
				.setResponse(this)
				.setRequest(this)
				.doGetAndRefreshCache(volleyDataCache);
	}

	/**
	 * 加载社区精彩讨论帖子
	 */
    public void loadTopics(final int page) {
		String url = "https://api.headline.example/ec/bbs/v191/weixin/findMaxNewTopicByPage.htm";
		VolleyDataCache volleyDataCache = new VolleyDataCache(url, null);
		//读取缓存数据
		String json = volleyDataCache.queryCacheData(url);
		// Cached data is used only for page 1. Later pages always come from the network, because
		// only page 1 is written to this cache.
		if (StringUtils.isNotEmpty((Object) json) && page == 1) {
			TopicListAPI topicListAPI = JsonUtils.fromJson(json,
					TopicListAPI.class);
			List<BbsTopicView> bbsTopicViews = topicListAPI
					.getAppBbsTopicViews();
			showTopics(bbsTopicViews,page);
		}
		//读取数据
		VolleyService request = VolleyService.newInstance(url)
				.setTypeClass(TopicListAPI.class)
				.setResponse(new IResponse() {
					@Override
					public void onSuccess(String curl, String cmessage, Object cdata) {
						onTopicSuccess(curl, cmessage, (TopicListAPI) cdata);
					}

					// Hides the dialog and schedules the end of the refresh first. A null result
					// leaves the list unchanged.
					public void onTopicSuccess(String curl, String cmessage, TopicListAPI cdata) {
						hideProgressDialog();
						finishRefresh();
						if (cdata != null)
							showTopics(cdata.getAppBbsTopicViews(), page);
					}

					@Override
					public void onFailure(String curl, int ccode, String cmessage) {
						finishRefresh();
						hideProgressDialog();
					}
				})
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String curl) {
						// The sid is read from prefs each time parameters are built, not when the
						// request is created.
						String sid = PrefsHelper.getInstance(getActivity()).getString("sid");
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("sid", sid);
						params.put("whereType", "index");
						params.put("forumKey", "");
						params.put("page", String.valueOf(page));
						// Kept equal to pagingLayout.setPageSize(20) in initViews, so both agree
						// on page length.
						params.put("pageSize", "20");
						return params;
					}
				});
		// Page 1 refreshes the cache. Later pages clear the cache with setCache(null), so the
		// cache only ever holds the first page.
		if (page == 1)
			request.doGetAndRefreshCache(volleyDataCache);
		else
			request.setCache(null).doGet();
	}

	public void initViews() {
		pagingLayout = mainBinding.communityList;
		pagingLayout.setPageSize(20);
		pagingLayout.setOnLoadMoreListener(this);

		listView = pagingLayout.getListView();
		adapter = new TopicListAdapter(getActivity(), (ArrayList<BbsTopicView>) topics);
		listView.setAdapter(adapter);
		// Gives the forum header a fixed height of 51dp, converted to pixels for this device.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getActivity(), 51f));
		headerBinding.getRoot().setLayoutParams(layoutParams);
		// All three slots and the title buttons send clicks to this fragment's onClick.
		headerBinding.bbsforumLayout1.setOnClickListener(this);
		headerBinding.bbsforumLayout2.setOnClickListener(this);
		headerBinding.bbsforumLayout3.setOnClickListener(this);

		mainBinding.title.setText("社区");
		mainBinding.back.setOnClickListener(this);
		mainBinding.btnEditor.setOnClickListener(this);
		mainBinding.btnSearch.setOnClickListener(this);

		pagingLayout.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//友盟统计 社区下拉刷新
				MobclickAgent.onEvent(getActivity(), "community_main_refresh");
				Analytics.reportEvent(getActivity(), "community_main_refresh");

				// Resets paging before reloading page 1, so more pages can be loaded again after a
				// refresh. Reloading the banner also reloads the forums.
				pagingLayout.reset();
				loadTopics(1);
				loadAdEntities();
			}
		});

		// Calls pagingLayout.finishRefresh 200 ms after the views are built.
		pagingLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				pagingLayout.finishRefresh();
			}
		}, 200);

		// Registered on the Activity here and removed in onDestroy; the two calls must stay
		// paired.
		getActivity().registerReceiver(publishReceiver, new IntentFilter("publish"));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(publishReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.bbsforumLayout1:
				//友盟统计 社区点击推荐圈子1
				MobclickAgent.onEvent(getActivity(), "community_recommend1_click ");
				Analytics.reportEvent(getActivity(), "community_recommend1_click ");
				// Only slot 1 opens a forum from the loaded list. Slots 2 and 3 open fixed
				// screens, whatever names the menu shows.
				openForum(0);
				break;
			case R.id.bbsforumLayout2:
				//友盟统计 社区点击推荐圈子2
				MobclickAgent.onEvent(getActivity(), "community_recommend2_click ");
				Analytics.reportEvent(getActivity(), "community_recommend2_click ");
				openZongHe();
				break;

			case R.id.bbsforumLayout3:
				//友盟统计 社区点击推荐圈子3
				MobclickAgent.onEvent(getActivity(), "community_recommend3_click ");
				Analytics.reportEvent(getActivity(), "community_recommend3_click ");
				TongChengActivity.start(getActivity());
				break;
			case R.id.btn_search:
				//友盟统计 社区点击搜索按钮
				MobclickAgent.onEvent(getActivity(), "community_main_searchBtn_click");
				Analytics.reportEvent(getActivity(), "community_main_searchBtn_click");
				CommunitySearchActivity.start(getActivity());
				break;
			case R.id.back:
				getActivity().finish();
				break;

			case R.id.btn_editor:
				//友盟统计 社区发帖
				MobclickAgent.onEvent(getActivity(), "community_main_post_click");
				Analytics.reportEvent(getActivity(), "community_main_post_click");
				// Publishing starts only when ensureLoggedIn returns true.
				if (LoginUtils.ensureLoggedIn(getActivity())) {
					CommunityPublisher.publishOrResumeDraft(getActivity(), "community", "", "", 0, true);
				}

				break;

		}
	}

	public void openForum(int index) {
		// Before forum data has loaded, a tap does nothing. The index must be less than
		// forums.size().
		if (forums != null) {
			HotLatestListActivity.start(getActivity(),
					forums.get(index).getKey(), forums.get(index).getName(), 0);
		}
	}

	public void openZongHe() {
		ZongHeActivity.start(getActivity());
	}


	@Override
	public void onSuccess(String url, String message, Object data) {
		hideProgressDialog();
		// Topic responses never reach this method because they use their own listener, so only the
		// banner and forum URLs are handled here.
		if (url.equals("https://api.headline.example/ec/ad/v1/adEntitys.htm?bnKey=bbsAppWx")) {
			if (data != null) {
				// If the fragment is no longer attached to an Activity, the update is skipped and
				// nothing is drawn.
				if (getActivity() != null)
					showAdBanner(((AppadEntityViewsApi) data).getAdEntityViews().getAdEntityViews());
			}
		} else if (url.equals("https://api.headline.example/ec/bbs/v1/weixin/listForums.htm")) {
			if (data != null) {
				if (getActivity() != null) {
					showForumMenu(((AppbbsForumViewsApi) data).getBbsForumViews());
					// Set after the menu is drawn, from the same response, so the slot order
					// matches the indexes openForum uses.
					forums = ((AppbbsForumViewsApi) data).getBbsForumViews();
				}
			}
		}
	}

	@Override
	public void onFailure(String url, int code, String message) {
		// On failure only the dialog is hidden; content already shown from cache stays on screen.
		hideProgressDialog();
	}

	@Override
	public HashMap<String, String> getParams(String url) {
		// Returns null for any other URL. The banner URL gets an empty map because its query
		// string is already in the URL.
		HashMap<String, String> params = null;
		if (url.equals("https://api.headline.example/ec/ad/v1/adEntitys.htm?bnKey=bbsAppWx")) {
			//获取顶部晒单banner
			params = new HashMap<String, String>();
		} else if (url.equals("https://api.headline.example/ec/bbs/v1/weixin/listForums.htm")) {
			//获取导航
			params = new HashMap<String, String>();
			String key = "bbsIndexMenuKeys";
			String type = "N";
			params.put("pforumKey", key);
			params.put("includeSubKey", type);
			params.put("includeComment", type);
		}
		return params;
	}

	/**
	 * 显示顶部晒单
	 */
	public void showAdBanner(List<AppadEntityViews> list) {
		// A non-empty list replaces the old banner header with a new one. For example, with 3 ads
		// the old BannerView is removed and a new one for 3 items is added. Both branches call
		// loadForums.
		if (list != null && !list.isEmpty()) {
			if (slideShow != null)
				listView.removeHeaderView(slideShow);
			slideShow = new BannerView(getActivity(), null,
					list.size(), "community");
			listView.addHeaderView(slideShow);
			if (slideShow.getAdapter() != null) {
				slideShow.getAdapter().setData(list);
			}

			slideShow.setCanSlideShow(true);
			loadForums();
		}else
			loadForums();
	}

	/**
	 * 显示社区导航菜单
	 */
	public void showForumMenu(List<AppbbsForumViews> forumList) {
		// Removing and re-adding moves the forum header after the banner in header order, and
		// keeps it from being added twice.
		listView.removeHeaderView(headerBinding.getRoot());
		listView.addHeaderView(headerBinding.getRoot());

		// For 3 or more forums, the first three are shown. With 2, slot 3 and its divider are
		// hidden. With 1, slots 2 and 3 are hidden. With 0, the header is removed and its root is
		// hidden.
		int size = forumList.size();
		if (size >= 3) {//导航大于等于3
			headerBinding.forumName1.setVisibility(View.VISIBLE);
			headerBinding.forumName2.setVisibility(View.VISIBLE);
			headerBinding.forumName3.setVisibility(View.VISIBLE);

			headerBinding.forumName1.setText(forumList.get(0).getName());
			headerBinding.forumName2.setText(forumList.get(1).getName());
			headerBinding.forumName3.setText(forumList.get(2).getName());

			Glide.with(SKGHeadlineApplication.getInstance()).load(R.drawable.tab_eapp)
					.into(headerBinding.forumIcon1);
			Glide.with(SKGHeadlineApplication.getInstance()).load(R.drawable.tab_plate)
					.into(headerBinding.forumIcon2);
			Glide.with(SKGHeadlineApplication.getInstance()).load(R.drawable.tab_scity)
					.into(headerBinding.forumIcon3);
		} else if (size == 2) {//导航个数为2时
			headerBinding.forumName1.setVisibility(View.VISIBLE);
			headerBinding.forumName2.setVisibility(View.VISIBLE);
			headerBinding.forumName1.setText(forumList.get(0).getName());
			headerBinding.forumName2.setText(forumList.get(1).getName());

			Glide.with(SKGHeadlineApplication.getInstance()).load(R.drawable.tab_eapp)
					.into(headerBinding.forumIcon1);
			Glide.with(SKGHeadlineApplication.getInstance()).load(R.drawable.tab_plate)
					.into(headerBinding.forumIcon2);
			headerBinding.bbsforumLayout3.setVisibility(View.GONE);
			headerBinding.divider3.setVisibility(View.GONE);
		} else if (size == 1) {
			headerBinding.forumName1.setVisibility(View.VISIBLE);
			headerBinding.forumName1.setText(forumList.get(0).getName());

			Glide.with(SKGHeadlineApplication.getInstance()).load(R.drawable.tab_eapp)
					.into(headerBinding.forumIcon1);
			headerBinding.bbsforumLayout2.setVisibility(View.GONE);
			headerBinding.divider2.setVisibility(View.GONE);
			headerBinding.bbsforumLayout3.setVisibility(View.GONE);
			headerBinding.divider3.setVisibility(View.GONE);
		} else if (size == 0) {//没有导航
			listView.removeHeaderView(headerBinding.getRoot());
			headerBinding.rootLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Waits 100 ms, then ends the pull-to-refresh animation.
	 */
	private void finishRefresh(){
		pagingLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				pagingLayout.getPullListView().onRefreshComplete();
			}
		},100);
	}

	/**
	 * 显示社区晒物帖子
	 */
	public void showTopics(List<BbsTopicView> list,int page) {
		// A null list leaves the topics and the paging state as they are.
		if (list != null) {
			if(page == 1){
				// For page 1, the list is cleared so a refresh replaces the topics instead of
				// adding to them.
				topics.clear();
			}
			// Reports how many items arrived, e.g. 20 for a full page or 7 for a short one; an
			// empty page reports 0.
			pagingLayout.onPageLoaded(list.size());
			if (list != null && !list.isEmpty()) {
				topics.addAll(list);
			}
			// Hands the adapter the same list instance it already holds.
			adapter.setTopics((ArrayList<BbsTopicView>) topics);
		}
	}

	@Override
	public void onNextPage(int pageNum) {
		// Starts the load first, then logs an event for the page. Pages 3 and 4 are logged only to
		// MobclickAgent.
		loadTopics(pageNum);
		if (pageNum == 1) {
			//友盟统计 首页上拉page1
			MobclickAgent.onEvent(getActivity(), "community_main_pullrefresh_page1");
			Analytics.reportEvent(getActivity(), "community_main_pullrefresh_page1");
		} else if (pageNum == 2) {
			//友盟统计 首页上拉page2
			MobclickAgent.onEvent(getActivity(), "community_main_pullrefresh_page2");
			Analytics.reportEvent(getActivity(), "community_main_pullrefresh_page2");
		} else if (pageNum == 3) {
			//友盟统计 首页上拉page3
			MobclickAgent.onEvent(getActivity(), "community_main_pullrefresh_page3");
		} else if (pageNum == 4) {
			//友盟统计 首页上拉page4
			MobclickAgent.onEvent(getActivity(), "community_main_pullrefresh_page4");
		} else {
			//友盟统计 首页上拉page5+
			MobclickAgent.onEvent(getActivity(), "community_main_pullrefresh_page5+");
			Analytics.reportEvent(getActivity(), "community_main_pullrefresh_page5+");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计-我的社区
		MobclickAgent.onPageEnd("community_mycommunity_enter");
		// Ends the page timer that onResume starts under the same name.
		Analytics.reportPageEnd("community_mycommunity_enter");
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计-我的社区
		MobclickAgent.onPageStart("community_mycommunity_enter");
		// Starts the page timer that onPause ends under the same name.
		Analytics.reportPageStart("community_mycommunity_enter");
	}

}
