/*
 * Shows a paged list of support entries for the member stored in the local member table.
 * onCreateView looks up that member, wires the adapter to supportList and requests page 1 at once.
 * Pull-to-refresh resets paging and requests page 1 again, and the paging list asks for further
 * pages through onNextPage. Each request goes to a URL built from the member's party id, with the
 * page number and a page size of 10. Successful pages are appended to supportList, and page 1
 * empties it first. loadSupports keeps no in-flight flag, so each call sends its own request.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.NewsPraiseAdapter;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.AppBbsTopicSupportView;
import com.landanex.headline.bean.personalcenter.AppBbsTopicViewResultAPI;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupportListFragment extends BaseFragment implements PagingListViewLayout.OnLoadMoreListener {
	PagingListViewLayout listView;
	NewsPraiseAdapter adapter;
	/**
	 * Filled once in onCreateView; member stays null when the table has no entry, and the member
	 * id in the URL then becomes an empty string.
	 */
	MemberViewDao memberDao;
	MemberView member;
	private ArrayList<AppBbsTopicSupportView> supportList = new ArrayList<AppBbsTopicSupportView>();



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
	    memberDao = new MemberViewDao(getActivity());
        // Must run before loadSupports below, because the request URL is built from this member.
        member = memberDao.find();
		View view = inflater.inflate(R.layout.fragment_newpraise, container,
				false);
		listView = (PagingListViewLayout) view.findViewById(R.id.friend_list);
	    adapter = new NewsPraiseAdapter(getActivity(), supportList);
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(this);

		listView.getPullListView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						listView.reset();
						loadSupports(1);
					}
				});
		// This first load does not reset the paging list, unlike the pull-to-refresh path.
		loadSupports(1);
		return view;
	}


	public void loadSupports(final int page) {
		PrefsHelper.getInstance(SKGHeadlineApplication.getInstance())
				.getString("sid");
		final int pageSize = 10;
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("pageSize",
				String.valueOf(pageSize));
		// The {memberId} placeholder is replaced with the member's party id, e.g. party id 42
		// makes the last path segment 42.htm.
		VolleyService
				.newInstance(
						"https://api.app.example/ec/bbs/app/v1/getSupportOfAllType/{memberId}.htm"
								.replace("{memberId}",
										member == null ? "" : member
												.getPartyId()))
				.setTypeClass(AppBbsTopicViewResultAPI.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String requestUrl) {
						return params;
					}
				}).setResponse(new IResponse<Object>() {
					@Override
					public void onSuccess(String tag, String requestUrl,
							Object model) {
						// The refresh indicator is ended even when the model check below fails.
						finishRefresh();

						if (StringUtils.isNotEmpty(model)) {
							// Only page 1 replaces the items; every later page is appended after
							// those already shown.
							if (page == 1) {
								supportList.clear();
							}
							AppBbsTopicViewResultAPI resultVo = (AppBbsTopicViewResultAPI) model;
							List<AppBbsTopicSupportView> appBbsTopicViews = resultVo.getAppBbsTopicViews();
							ArrayList<AppBbsTopicSupportView> newBbsPostsViews = (ArrayList<AppBbsTopicSupportView>) appBbsTopicViews;
							// Reports this page's item count to the paging list, 0 when the
							// response carried no list.
							listView.onPageLoaded(newBbsPostsViews == null ? 0 : newBbsPostsViews.size());
							if (newBbsPostsViews != null) {
								if (!newBbsPostsViews.isEmpty()) {
									supportList.addAll(newBbsPostsViews);
								}
							}
							adapter.notifyDataSetChanged();



						}

					}

					@Override
					public void onFailure(String tag, int statusCode, String fail) {
						// On failure the pending page load is cancelled and the list keeps its
						// current items.
						listView.cancelLoad();
						finishRefresh();
					}

				}).doGet();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onNextPage(int nextPage) {
		loadSupports(nextPage);

	}


	/**
	 * Ends the pull-to-refresh animation 100 ms later on the list view's queue.
	 */
	private void finishRefresh() {
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.getPullListView().onRefreshComplete();

			}
		}, 100);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start and end are reported to both analytics trackers under one name, pairing resume
		// with pause.
		MobclickAgent.onPageStart("mysupport_list_enter");

		Analytics.reportPageStart("mysupport_list_enter");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("mysupport_list_enter");

		Analytics.reportPageEnd("mysupport_list_enter");
	}

}
