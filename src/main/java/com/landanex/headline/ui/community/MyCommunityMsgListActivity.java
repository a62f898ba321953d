/*
 * Paged list of one of the user's community sections, chosen by the type extra: 0 reminders, 1
 * topics, 2 replies, 3 favorites. initTypeAndTitle sets the title, endpoint and list layout from
 * type before initViews builds the adapter, and the list's load-more and pull-to-refresh callbacks
 * both call loadPage. Reminders are parsed as BbsPostsView and other types as BbsTopicView, while
 * items holds all loaded rows in order. A successful reminder load sets dataChanged, so leaving
 * the screen returns RESULT_OK to the caller.
 */
package com.landanex.headline.ui.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter.community.CommunityMessageAdapter;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.personalcenter.BbsPostsView;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCommunityMsgListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PagingListViewLayout.OnLoadMoreListener, PullToRefreshBase.OnRefreshListener {

	/**
	 * Section selector from the intent, default 0; values outside 0–3 leave url null.
	 */
	int type;
	CommunityMessageAdapter adapter;
	PagingListViewLayout listLayout;
	/**
	 * True while a request is in flight; loadPage ignores calls until the response or failure
	 * clears it.
	 */
	boolean loading;
	/**
	 * Set by any successful reminder response; makes onBackPressed return RESULT_OK.
	 */
	boolean dataChanged;
	/**
	 * Raw list because it holds BbsPostsView rows for type 0 and BbsTopicView rows otherwise.
	 */
	ArrayList items;
	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_community_msg);
		// Must run before initViews, which needs type for the adapter and the listLayout field set
		// here.
		initTypeAndTitle();
		initViews();
		registerIdleRefresh();
	}

	/**
	 * 主线程空闲时处理一次列表刷新状态
	 */
	private void registerIdleRefresh() {
		// Runs once, the first time the main queue goes idle; returning false removes the handler.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				listLayout.finishRefresh();
				return false;
			}
		});
	}

	private void initViews() {
		items = new ArrayList<>();
		adapter = new CommunityMessageAdapter(this, type);
		listLayout.setAdapter(adapter);
		listLayout.setOnItemClickListener(this);
		listLayout.setOnLoadMoreListener(this);
		listLayout.getPullListView().setOnRefreshListener(this);
		ViewUtils.findView(this, R.id.topBackButtonLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initTypeAndTitle() {
		type = getIntent().getIntExtra("type", 0);
		listLayout = (PagingListViewLayout) ViewUtils.findView(this, R.id.page_list_view);
		// Matches the pageSize 20 sent with every request.
		listLayout.setPageSize(20);
		TextView titleView = (TextView) ViewUtils.findView(this, R.id.title);
		switch (type) {
		case 0:
			titleView.setText(R.string.my_remind);
			url = "https://api.app.example/ec/bbs/v1/findMyRemind.htm";
			break;
		case 1:
			titleView.setText(R.string.my_topic);
			url = "https://api.app.example/ec/bbs/v1/findMyTopics.htm";
			break;
		case 2:
			titleView.setText(R.string.my_comment);
			url = "https://api.app.example/ec/bbs/v1/findMyReplies.htm";
			break;
		case 3:
			titleView.setText(R.string.my_favorite);
			url = "https://api.app.example/ec/bbs/v1/findMyFavorites.htm";
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		switch (type) {
		case 0:
			MobclickAgent.onPageStart("community_myreminder_enter");
			Analytics.reportPageStart("community_myreminder_enter");
			break;
		case 1:
			MobclickAgent.onPageStart("community_mypost_enter");
			Analytics.reportPageStart("community_mypost_enter");
			break;
		case 2:
			MobclickAgent.onPageStart("community_mycomments_enter");
			Analytics.reportPageStart("community_mycomments_enter");
			break;
		case 3:
			MobclickAgent.onPageStart("community_mycollections_enter");
			Analytics.reportPageStart("community_mycollections_enter");
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		switch (type) {
		case 0:
			MobclickAgent.onPageEnd("community_myreminder_enter");
			Analytics.reportPageEnd("community_myreminder_enter");
			break;
		case 1:
			MobclickAgent.onPageEnd("community_mypost_enter");
			Analytics.reportPageEnd("community_mypost_enter");
			break;
		case 2:
			MobclickAgent.onPageEnd("community_mycomments_enter");
			Analytics.reportPageEnd("community_mycomments_enter");
			break;
		case 3:
			MobclickAgent.onPageEnd("community_mycollections_enter");
			Analytics.reportPageEnd("community_mycollections_enter");
			break;
		}
	}

	private void loadPage(final int page) {
		if (!loading) {
			loading = true;
			// Types 1–3 read the bbsTopicViews array as BbsTopicView.
			if (type != 0) {
				VolleyService
						.newInstance(url)
						.setJsonKey("bbsTopicViews")
						.setTypeToken(new TypeToken<ArrayList<BbsTopicView>>() {
						}).setRequest(new IRequest() {
							@Override
							public HashMap<String, String> getParams(String url) {
								HashMap<String, String> params = new HashMap<>();
								params.put("sid", PrefsHelper.getInstance(MyCommunityMsgListActivity.this).getString("sid"));
								// page comes from the caller: 1 on refresh, the layout's next page
								// on load more.
								params.put("page", String.valueOf(page));
								params.put("pageSize", String.valueOf(20));
								return params;
							}
						}).setResponse(new IResponse() {
							@Override
							public void onSuccess(String url, String method, Object response) {
								handleTopics(url, method, (ArrayList<BbsTopicView>) response);
							}

							public void handleTopics(String url, String method, ArrayList<BbsTopicView> response) {
								loading = false;
								// The refresh indicator is stopped on every success callback,
								// including a null list.
								listLayout.getPullListView().onRefreshComplete();
								if (response != null) {
									// Page 1 replaces the list and later pages append; old rows
									// stay visible until a refresh succeeds.
									clearOnFirstPage(page);
									items.addAll(response);
									// The returned row count goes to the list layout for its
									// paging state.
									listLayout.onPageLoaded(response.size());
									adapter.setItems(items);
									adapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onFailure(String url, int errorNo, String strMsg) {
								loading = false;
								listLayout.getPullListView().onRefreshComplete();
								VolleyHelper.handleErrorHint(errorNo, strMsg);
								// Failure stops the refresh and cancels the pending load so the
								// layout can ask again.
								listLayout.cancelLoad();
							}
						}).doGet();
			} else {
				// Reminders read the bbsPostsViews array as BbsPostsView.
				VolleyService
						.newInstance(url)
						.setJsonKey("bbsPostsViews")
						.setTypeToken(new TypeToken<ArrayList<BbsPostsView>>() {
						}).setRequest(new IRequest() {
							@Override
							public HashMap<String, String> getParams(String url) {
								HashMap<String, String> params = new HashMap<>();
								params.put("sid", PrefsHelper.getInstance(MyCommunityMsgListActivity.this).getString("sid"));
								params.put("page", String.valueOf(page));
								params.put("pageSize", String.valueOf(20));
								return params;
							}
						}).setResponse(new IResponse() {
							@Override
							public void onSuccess(String url, String method, Object response) {
								handlePosts(url, method, (ArrayList<BbsPostsView>) response);
							}

							public void handlePosts(String url, String method, ArrayList<BbsPostsView> response) {
								// Set even when the response is null, so any successful reminder
								// load counts as a change.
								dataChanged = true;
								loading = false;
								listLayout.getPullListView().onRefreshComplete();
								if (response != null) {
									clearOnFirstPage(page);
									items.addAll(response);
									listLayout.onPageLoaded(response.size());
									adapter.setItems(items);
									adapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onFailure(String url, int errorNo, String strMsg) {
								loading = false;
								VolleyHelper.handleErrorHint(errorNo, strMsg);
								listLayout.getPullListView().onRefreshComplete();
								listLayout.cancelLoad();
							}
						}).doGet();
			}
		}
	}

	private void clearOnFirstPage(int page) {
		// Clears the rows, the adapter and the paging state together so all three restart from
		// page 1.
		if (page == 1) {
			items.clear();
			adapter.clear();
			listLayout.reset();
		}
	}

	public static void start(Context context, int type) {
		Intent intent = new Intent(context, MyCommunityMsgListActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void startForResult(Activity activity, int type, int requestCode) {
		Intent intent = new Intent(activity, MyCommunityMsgListActivity.class);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, NoteDetailActivity.class);
		intent.putExtra("headLine", false);
		if (type == 0) {
			// id is used as the index into items; reminder rows open their topicId, other rows
			// their own id, with headLine false.
			intent.putExtra("topicId", ((BbsPostsView) items.get((int) id)).getTopicId());
		} else {
			intent.putExtra("topicId", ((BbsTopicView) items.get((int) id)).getId());
		}
		startActivity(intent);
	}

	@Override
	public void onNextPage(int nextPage) {
		loadPage(nextPage);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		loadPage(1);
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	@Override
	public void onBackPressed() {
		if (dataChanged) {
			// Returns RESULT_OK so the opener can clear its reminder badge; otherwise the default
			// back closes with a canceled result.
			setResult(RESULT_OK);
			finish();
		} else {
			super.onBackPressed();
		}
	}

}
