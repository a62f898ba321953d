/*
 * Shows a paged, pull-to-refresh list of topics for one channel key, backed by a per-key
 * StrategyKey row that holds a cached JSON page plus a newest and an oldest timestamp. On creation
 * it clears stale stored times. On activity creation it wires the paging layout, scroll forwarding
 * and a broadcast receiver, then fills the list from the cached JSON. loadTopics builds request
 * parameters from the stored times (type 0 refreshes from newTime, type 1 pages back from oldTime)
 * and routes the response into handleTopics. handleTopics prepends refreshed items through
 * cacheTopics or appends a page, moves both timestamps, and writes at most ten items back to the
 * row.
 */
package com.landanex.headline.ui.strategy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter2.GifListAdapter;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.personalcenter.AppBbsTopicView;
import com.landanex.headline.bean.strategy.StrategyKey;
import com.landanex.headline.bean.strategy.TopicListAPI;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.StrategyKeyDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class TopicListFragment extends BaseFragment implements AbsListView.RecyclerListener, PagingListViewLayout.OnLoadMoreListener{

	/**
	 * Registered in onActivityCreated and unregistered in onDestroy.
	 */
	RefreshReceiver refreshReceiver;
	private GifListAdapter adapter;
	/**
	 * Set by the tip view's callback and consumed once in cacheTopics, where it suppresses the
	 * count tip for the reload it triggered.
	 */
	boolean newTipClicked;
	PagingListViewLayout pagingLayout;
	/**
	 * 2 after setManualRefresh(true), otherwise 1; every response handled by loadTopics resets it
	 * to 1.
	 */
	public int refreshState;
	
	StrategyKey strategyKey;
	/**
	 * True once the list was filled from stored JSON; the first network merge may then drop those
	 * cached items if newTime is older than today.
	 */
	private boolean cacheLoaded;
	private ArrayList<BbsTopicView> topics = new ArrayList<BbsTopicView>();
	/**
	 * Allows only one request in flight; further loadTopics calls return immediately while it is
	 * true.
	 */
	private boolean loading = false;
	List<AppBbsTopicView> appTopics = new ArrayList<AppBbsTopicView>();
	NewCountTipView newCountTip;
	
	int type;
	String key;
	String moduleName;
	
	/**
	 * Also the threshold handleTopics uses to decide whether a page was full, even when a refresh
	 * requested fewer items.
	 */
	int pageSize = 10;//每页的的条数
	/**
	 * Incremented on each page response and used only to build analytics event names, where any
	 * value above 3 becomes "3plus".
	 */
	int pageNumber = 1;// 分页的页数，用于统计 
	
	/**
	 * Lets the global-layout listener act only on its first call.
	 */
	boolean pageShown = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Missing arguments fall back to an empty key and type 0.
		Bundle intent = getArguments();
		key = (intent != null ? intent.getString("key") : "");
		type = (intent != null ? intent.getInt("type") : 0);
		moduleName = (intent!= null ? intent.getString("moduleName") : "");
		
		StrategyKeyDao strategyKeyDao = new StrategyKeyDao(getActivity());
		strategyKey = strategyKeyDao.findByKey(key);
		if (strategyKey != null) {
			if (StringUtils.isNotEmpty(strategyKey.getNewTime())) {
				// A newTime earlier than today is cleared so the next refresh asks from the
				// current time instead.
				if (DateUtils.isBeforeDate(strategyKey.getNewTime(), DateUtils.getCurrentDate())) {
					//重置new_time
					strategyKey.setNewTime("");
				}
			}
			// Clearing oldTime on every creation makes paging start from the list tail or the
			// current time, not from an earlier session's cursor.
			strategyKey.setOldTime("");//在获取数据之前重置为空
			strategyKeyDao.update(strategyKey);
		};
		// Makes the first refresh request use the full pageSize and mark the new-count tip as
		// pending.
		firstLoad = true;
		super.onCreate(savedInstanceState);
	}
	
	public void setManualRefresh(boolean manual) {
		this.manualRefresh = manual;
		if (manual) {
			refreshState = 2;
		} else {
			refreshState = 1;
		}
	}
	
	boolean firstLoad = false;
	boolean tipPending = false;
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		refreshReceiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter("ONREFRESH");
		getActivity().registerReceiver(refreshReceiver, intentFilter);
		
		// The adapter is created in onCreateView, which the fragment lifecycle runs before this
		// method.
		pagingLayout.setAdapter(adapter);
		pagingLayout.setOnLoadMoreListener(this);
		ListView listView = pagingLayout.getPullListView().getRefreshableView();
		listView.setRecyclerListener(this);
		// With an unbounded total, the layout never ends paging by count; the end is signalled
		// only through onPageLoaded with a short count.
		pagingLayout.onTotalCountLoaded(Integer.MAX_VALUE);
		
		pagingLayout.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				refreshFlag = false;
				// A pull-down issues a type 0 refresh; if a request is already running, loadTopics
				// ignores it.
				loadTopics(0, pageSize);
			}
		});
		
		pagingLayout.getPullListView().getRefreshableView().setOnTouchListener(scrollListener);
		
		pagingLayout.setScrollStateChangeListener(new PagingListViewLayout.OnScrollChangeListener(){

			@Override
			public void onScrollStateChange(AbsListView view, int scrollState) {
				// The adapter's preloading sees scroll events first; scrollListener gets them only
				// when it is non-null.
				adapter.preloadOnScrollIdle(view, scrollState);
				if (null != scrollListener) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScrollChange(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				adapter.preloadOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				if (null != scrollListener) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}});
		// Cached data is read only when the list is still empty.
		if (topics.isEmpty()) {
			//缓存读取
			StrategyKeyDao strategyKeyDao = new StrategyKeyDao(getActivity());
			strategyKey = strategyKeyDao.findByKey(key);
			
			String cache = null;
			if (strategyKey != null) {
				cache = strategyKey.getData();
			}
			if (!TextUtils.isEmpty(cache)) {
				try {
					ArrayList<BbsTopicView> topicViews;
					// The cache holds TopicListAPI JSON written by persistTopics, with the items
					// under "appBbsTopicViews"; on a parse failure the list stays empty and
					// cacheLoaded stays false.
					topicViews = JsonUtils.fromJsonArrayField(cache, new TypeToken<List<BbsTopicView>>() {
					}.getType(), "appBbsTopicViews");
					cacheLoaded = true;
			        topics.clear();
			        topics.addAll(topicViews);
					adapter.setItems(topics);
				} catch(Exception e) {
					e.printStackTrace();
					Logger.verbose("11", StringUtils.getStackTraceString(e));
				}
			}
			
			// The listener fires on every layout pass and is never removed; pageShown limits its
			// work to the first pass, and only key app100 refreshes automatically.
			pagingLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					if (!pageShown) {
						if (key.equals("app100")) {
							//推荐频道
							refreshList();
						}
						pageShown = true;
					}
				}});
		}
	}
	
	/**
	 * Creates the StrategyKey row if it is missing, then picks cursors. Type 0 sends newTime,
	 * taken from the stored value or the current time. Type 1 sends oldTime, taken from the stored
	 * value, else the last topic's createTime, else the current time. The pageSize parameter
	 * shadows the field.
	 */
	private HashMap<String, String> buildRequestParams(final int type, int pageSize) {
		StrategyKeyDao strategyKeyDao = new StrategyKeyDao(getActivity());
		strategyKey = strategyKeyDao.findByKey(key);
		if (strategyKey == null) {
			strategyKey = new StrategyKey();
			strategyKey.setId(key);
			strategyKey.setKey(key);
			strategyKeyDao.insert(strategyKey);
		}
		String newTime = "";
		String oldTime = "";
		String appChoice = "N";
		if (type == 0) {//下拉刷新
			if (StringUtils.isEmpty(strategyKey.getNewTime())) {
				newTime = DateUtils.getCurrentTime();
			} else {
				newTime = strategyKey.getNewTime();
			}
			if (firstLoad) {
				firstLoad = false;
				tipPending = true;
				pageSize = this.pageSize;
			} else {
				Random random = new Random();
				// nextInt(8) yields 0 to 7 and %4 maps that to 0 to 3, so later refreshes ask for
				// 5 to 8 items; for example 6 % 4 = 2 gives 7.
				pageSize = (5 + (random.nextInt(8) % 4 ));
			}
		} else {//分页加载
			if (StringUtils.isEmpty(strategyKey.getOldTime())) {
				//没有保存OldTime，则用列表最后一条的时间或当前时间
				if (!topics.isEmpty()) {
					oldTime = topics.get(topics.size() - 1).getCreateTime();
				} else {
					oldTime = DateUtils.getCurrentTime();
				}
			} else {
				oldTime = strategyKey.getOldTime();
			}
		}
		String sid = PrefsHelper.getInstance(getActivity()).getString("sid");
		final HashMap<String, String> params = new HashMap<String, String>();
		// Key app100 omits the key parameter and sends appChoice "Y" instead.
		if (!key.equals("app100")) {
			params.put("key", key);
		} else {//推荐频道
			appChoice = "Y";
		}
		params.put("sid", sid);
		params.put("callType", "app");
		params.put("newTime", newTime);
		params.put("oldTime", oldTime);
		params.put("appChoice", appChoice);
		params.put("pageSize", pageSize + "");
		return params;
	}
	
	public void refreshList() {
		if (pagingLayout != null) {
			pagingLayout.finishRefresh();
		} else {
			// Before the view exists, the refresh is deferred to the next idle moment of this
			// thread's queue; returning false removes the handler after one run.
			Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
				@Override
				public boolean queueIdle() {
					pagingLayout.finishRefresh();
					return false;
				}
			});
		}
	}
	
	public void reloadList() {
		if (pagingLayout != null) {
			// Both calls are skipped when the view has not been created.
			pagingLayout.reset();
			pagingLayout.finishRefresh();
		}
	}
	
	public void hideNewCountTip() {
		if (newCountTip != null) {
			newCountTip.setVisibility(View.GONE);
		}
	}
	
	public void loadTopics(final int type, int pageSize) {
		if (loading) {
			return;
		}
		loading = true;
		String url = "https://api.news.example/ec/bbs/app/v1/bbsHeadLine.htm";
		
		if(StringUtils.isEmpty(key)){
			Toast.makeText(getActivity(), "获取帖子列表失败", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Parameters are built once, before the request, so the time cursors are captured at call
		// time.
		final HashMap<String, String> params = buildRequestParams(type, pageSize);
		VolleyService.newInstance(url).setDataParse(false).setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String tag) {
				return params;
			}
		}).setResponse(new IResponse() {

			@Override
			public void onSuccess(String tag, String response, Object data) {
				// When the callback's data is null, handleResponse parses the list itself from the
				// raw response.
				handleResponse(tag, response, (ArrayList<BbsTopicView>)data);
			}

			
			public void handleResponse(String tag, String response, ArrayList<BbsTopicView> beans) {
				if(type == 0){
					MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), key+"_module_refresh");// 统计刷新次数
		            Analytics.reportEvent(SKGHeadlineApplication.getInstance(), key+"_module_refresh");
				}else{
					MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), key+"_module_pull_refresh_page"+(pageNumber>3?"3plus":(""+pageNumber)));// 统计加载某页帖子的次数
		        	Analytics.reportEvent(SKGHeadlineApplication.getInstance(), key+"_module_pull_refresh_page"+(pageNumber>3?"3plus":(""+pageNumber)));
				}
				// loading is cleared before the status is handled, so loads chained from the 205
				// branch or from handleTopics can start.
				loading = false;
				refreshState = 1;
				String status = JsonUtils.getStatusCode(response);
				if (StringUtils.isNotEmpty(status)) {
					if (status.equals("200")) {
						if(beans == null){
							beans = (ArrayList<BbsTopicView>) JsonUtils.fromJsonArrayField(
									response, new TypeToken<List<BbsTopicView>>() {}.getType(), "appBbsTopicViews");
						}
						handleTopics(tag, response, beans, type);
					} else if (status.equals("205")) {
						// On a refresh with status 205, a next-page load is chained if no newTime
						// is stored, or if the list is shorter than a page while paging is
						// enabled; otherwise a zero-count tip is shown.
						if (type == 0) {
							if (StringUtils.isEmpty(strategyKey.getNewTime())) {
								fetchingMore = true;
								loadTopics(1, TopicListFragment.this.pageSize);
								pagingLayout.setLoading(true);
							} else {
								if ((topics.size() < TopicListFragment.this.pageSize) && pagingLayout.getEnabled()) {
									fetchingMore = true;
									loadTopics(1, TopicListFragment.this.pageSize);
									pagingLayout.setLoading(true);
								} else {
									//显示0条新帖子提醒条
									newCountTip.showCount(0, 0, manualRefresh);
								}
							}
						} else {
							// For page loads, status 205, any other status and a missing status
							// all report one loaded item to the paging layout.
							pagingLayout.onPageLoaded(1);
						}
					} else if (type == 1) {
						pagingLayout.onPageLoaded(1);
					}
				} else if(type == 1){
					pagingLayout.onPageLoaded(1);
				}
				pagingLayout.setLoading(false);
				finishLoading();
			}

			@Override
			public void onFailure(String tag, int errorNo, String strMsg) {
				// A failure clears the guard and cancels the layout's pending load, and it sends
				// the same analytics events as a success.
				loading = false;
				if (pagingLayout != null) {
					pagingLayout.cancelLoad();
					finishLoading();
				}
				if(type == 0){
					MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), key+"_module_refresh");// 统计刷新次数
		            Analytics.reportEvent(SKGHeadlineApplication.getInstance(), key+"_module_refresh");
				}else{
					MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), key+"_module_pull_refresh_page"+(pageNumber>3?"3plus":(""+pageNumber)));// 统计加载某页帖子的次数
					Analytics.reportEvent(SKGHeadlineApplication.getInstance(), key+"_module_pull_refresh_page"+(pageNumber>3?"3plus":(""+pageNumber)));
				}
			}
			
		}).setCache(null).doGet();
	}
	
	/**
	 * Once set, short pages still report a full pageSize, which keeps paging open.
	 */
	boolean fetchingMore = false;//是否继续拉取下一段数据
	boolean refreshFlag = false;
	boolean manualRefresh = false;
	/**
	 * 0 until the cached and network lists are first merged, then 2, so the stale-cache check runs
	 * only once.
	 */
	int mergeStage = 0;
	/**
	 * Cleared when a refresh chains into a page load or a page shows the tip; cacheTopics shows a
	 * pending first-load tip only while it is still true.
	 */
	boolean autoLoad = true;
	/**
	 * Does nothing once the view is gone or beans is null. On a refresh it ends the pull
	 * animation, chains a page load when the result is short and no newTime is stored, then merges
	 * through cacheTopics. On a page load it appends items and moves the cursors.
	 */
	private void handleTopics(String tag, String response, List<BbsTopicView> beans, int type) {
		if (pagingLayout == null) {
			return;
		}
		if (null != beans) {
			if (type == 0) {
				pagingLayout.getPullListView().onRefreshComplete();
				
				if (!beans.isEmpty()) {
					// This compares against the field value 10, so a refresh that asked for 7 and
					// got 7 still counts as short.
					if (beans.size() < pageSize) {
						if (StringUtils.isEmpty(strategyKey.getNewTime())) {
							//下一页上拉加载
							fetchingMore = true;
							autoLoad = false;
							loadTopics(1, pageSize);
							pagingLayout.setLoading(true);
						}
					}
					cacheTopics(response, beans);
				}
			} else {
				pageNumber++;
				// For example, 10 items gives onPageLoaded(10), while 4 items gives
				// onPageLoaded(4) unless fetchingMore forces 10.
				if((!beans.isEmpty()) && (beans.size() >= pageSize)){//返回条数不少于pageSize才表示后面还有更多数据
					pagingLayout.onPageLoaded(pageSize);
				}else{
					if(fetchingMore){
						pagingLayout.onPageLoaded(pageSize);
					}else{
						pagingLayout.onPageLoaded(beans.size());
					}
					
				}
				if (!beans.isEmpty()) {
					String oldTime = "";
					// Key app100 orders items by recomTime; other keys use createTime.
					if (!key.equals("app100")) {
						oldTime = beans.get(beans.size() - 1).getCreateTime();
					} else {
						oldTime = beans.get(beans.size() - 1).getRecomTime();
					}
					if (StringUtils.isNotEmpty(oldTime)) {
						strategyKey.setOldTime(oldTime);
					}
					if (StringUtils.isEmpty(strategyKey.getNewTime())) {
						String newTime = "";
						if (!key.equals("app100")) {
							newTime = beans.get(0).getCreateTime();
						} else {
							newTime = beans.get(0).getRecomTime();
						}
						strategyKey.setNewTime(newTime);
					}
					// On the first merge after a cache load, cached items are dropped if newTime
					// is older than today.
					if (cacheLoaded && mergeStage < 2) {
						cacheLoaded = false;
						if (DateUtils.isBeforeDate(strategyKey.getNewTime(), DateUtils.getCurrentDate())) {
							topics.clear();
						}
						mergeStage = 2;
					}
					// Decided before appending. For example, 8 topics plus 10 new ones still
					// persist the first 10 of 18, while a longer list only stores the updated
					// timestamps.
					boolean keepCache = false;
					if((topics.size() <= 10)){
						keepCache = true;
					}
					//缓存跟本地合并
					topics.addAll(beans);
					
					// The first-load tip is shown here, with type 2 and the total list size, when
					// the refresh chained into this page.
					if (tipPending) {
						tipPending = false;
						autoLoad = false;
						newCountTip.showCount(2, topics.size(), manualRefresh);
					}
					if(keepCache){
						persistTopics(topics);
					}else{

						StrategyKeyDao strategyKeyDao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
						strategyKeyDao.update(strategyKey);
						
					}
				}
				adapter.setItems(topics);
			}
		}
		finishLoading();
	}
	
	/**
	 * Needs a non-empty beans list, because it reads element 0. It reloads the row, prepends the
	 * refreshed items, moves both cursors, shows the new-count tip and persists the list. Unlike
	 * buildRequestParams, it does not insert a missing row.
	 */
	public void cacheTopics(String response, List<BbsTopicView> beans) {
		StrategyKeyDao strategyKeyDao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
		strategyKey = strategyKeyDao.findByKey(key);
		if (strategyKey == null) {
			strategyKey = new StrategyKey();
			strategyKey.setId(key);
			strategyKey.setKey(key);
		}
		
		//第一条应该是最新的时间
		String newTime = "";
		if (!key.equals("app100")) {
			newTime = beans.get(0).getCreateTime();
		} else {
			newTime = beans.get(0).getRecomTime();
		}
		if (StringUtils.isNotEmpty(newTime)) {
			if (StringUtils.isEmpty(strategyKey.getNewTime())) {
				strategyKey.setNewTime(newTime);
			}
			if (cacheLoaded && mergeStage < 2) {
				cacheLoaded = false;
				if (DateUtils.isBeforeDate(strategyKey.getNewTime(), DateUtils.getCurrentDate())) {
					topics.clear();
				}
				mergeStage = 2;
			}
			topics.addAll(0, beans);
			
			// If the stored newTime is later than the incoming first item's time, newTime is kept
			// and only oldTime moves to the list tail. Otherwise newTime advances; for example,
			// stored 10:00 and incoming 10:05 give 10:05.
			if (!strategyKey.getNewTime().equals(newTime) && !DateUtils.isBefore(strategyKey.getNewTime(), newTime, "yyyy-MM-dd HH:mm:ss")) {
				String oldTime = "";
				if (key.equals("app100")) {
					//推荐频道
					oldTime = topics.get(topics.size() - 1).getRecomTime();
				} else {
					oldTime = topics.get(topics.size() - 1).getCreateTime();
				}
				strategyKey.setOldTime(oldTime);
			} else {
				strategyKey.setNewTime(newTime);
				String oldTime = "";
				if (key.equals("app100")) {
					//推荐频道
					oldTime = topics.get(topics.size() - 1).getRecomTime();
				} else {
					oldTime = topics.get(topics.size() - 1).getCreateTime();
				}
				if (StringUtils.isEmpty(strategyKey.getOldTime())) {
					strategyKey.setOldTime(oldTime);
				}
				// oldTime only moves backwards: a stored 09:00 with a tail at 08:30 becomes 08:30,
				// while a tail at 09:30 leaves it unchanged.
				if (strategyKey.getOldTime().equals(oldTime) || DateUtils.isBefore(oldTime, strategyKey.getOldTime(), "yyyy-MM-dd HH:mm:ss")) {
					strategyKey.setOldTime(oldTime);
				}
			}
			adapter.notifyDataSetChanged();
			
			// After a tip click the tip is skipped once. A pending first-load tip shows type 2
			// only while autoLoad is still true; any other refresh shows type 0 with the batch
			// size.
			if (newTipClicked) {
				newTipClicked = false;
			} else {
				if (tipPending) {
					if (autoLoad) {
						tipPending = false;
						//输出最新条数提醒
						newCountTip.showCount(2, beans.size(), manualRefresh);
					}
				} else {
					//输出最新条数提醒
					newCountTip.showCount(0, beans.size(), manualRefresh);
				}
			}
			
			persistTopics(topics);
		}
	}
	
	/**
	 * Writes the first ten items as TopicListAPI JSON into the same data field that
	 * onActivityCreated reads back. The database update runs only when isAdded() or isDetached()
	 * is true.
	 */
	private void persistTopics(ArrayList<BbsTopicView> topics) {
		//缓存topics中数据，存数据库
		ArrayList<BbsTopicView> beans = new ArrayList<BbsTopicView>();
		//最多缓存10条
		if(topics.size() <= 10){
			beans.addAll(topics);
		}else{
			beans.addAll(topics.subList(0, 10));
		}
		TopicListAPI apiData = new TopicListAPI();
		apiData.setAppBbsTopicViews(beans);
		strategyKey.setData(JsonUtils.toJson2(apiData));
		if(isAdded()||isDetached()){
			StrategyKeyDao strategyKeyDao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
			strategyKeyDao.update(strategyKey);	
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter shares the topics list instance, so in-place changes appear after
		// notifyDataSetChanged or setItems.
		adapter = new GifListAdapter(getActivity(), topics, key, type);
		View view = inflater.inflate(R.layout.fragment_strategyinside, null);
		pagingLayout = (PagingListViewLayout) view.findViewById(R.id.pagingListView);
		newCountTip = (NewCountTipView) view.findViewById(R.id.newCountTipView);
		// Tapping the tip marks newTipClicked, then resets and refreshes the list.
		newCountTip.attach(key, new ResultCallback() {

			@Override
			public void onResult(Object arg) {
				newTipClicked = true;
				reloadList();
			}
		});
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// When a row is recycled, its GIF stops and any pending load keyed by its url tag is
		// cancelled; rows without the view or the tag are ignored.
		GifProgressLoadingView gifView = (GifProgressLoadingView) view.findViewById(R.id.gifProgressLoadingView);
		if (gifView != null) {
			if (gifView.getTag(R.id.url) != null) {
				gifView.playing = false;
				GifImageLoader.getInstance(getActivity()).cancel(gifView.getTag(R.id.url).toString());
			}
		}
	}

	@Override
	public void onNextPage(int page) {
		// The page index is ignored; the position comes from the stored oldTime cursor.
		loadTopics(1, pageSize);
	}
	
	private void finishLoading() {
		// Ends the pull-to-refresh animation 100 ms later, posted on the layout's view.
		pagingLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				pagingLayout.getPullListView().onRefreshComplete();
			}
		}, 100);
	}
	
	HideOnScrollListener scrollListener;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels queued requests and closes the GIF disk cache after flushing it, and unregisters
		// the receiver registered in onActivityCreated.
		VolleyService.newInstance().cancelAll();
		getActivity().unregisterReceiver(refreshReceiver);
		GifImageLoader.getInstance(getActivity()).flushDiskCache();
		GifImageLoader.getInstance(getActivity()).closeDiskCache();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Page timing is recorded as a start and end pair named key + "_enter", only for a
		// non-empty key.
		if(StringUtils.isNotEmpty(key)){
			MobclickAgent.onPageEnd(key+"_enter");// 统计页面进入
	        Analytics.reportPageEnd(key+"_enter");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(StringUtils.isNotEmpty(key)){
			MobclickAgent.onPageStart(key+"_enter");// 统计页面进入
	        Analytics.reportPageStart(key+"_enter");
		}
		GifImageLoader.getInstance(getActivity());
	}
	
	public class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast arriving while the user is pulling to refresh is ignored.
			if (pagingLayout.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("ONREFRESH")) {
				pagingLayout.finishRefresh();
			}
		}
	}
	
}
