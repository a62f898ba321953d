/*
 * Shows a pull-to-refresh, load-more list of forum topics for one channel key. It first fills the
 * list from a JSON snapshot stored in a StrategyKey row, then fetches newer or older pages from a
 * remote endpoint. Every load goes through loadTopics, which builds parameters from the stored
 * newTime/oldTime cursors. Its response handler sends refreshes (pageType 0) to cacheTopicPage and
 * older pages (pageType 1) to the paging branch of handleTopics. Both paths change the shared
 * topics list and the strategyKey cursors, write up to 100 items back to the database, and end
 * with updateView; the loading flag keeps one request in flight.
 */
package com.landanex.headline.ui.strategy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter2.TopicAdapter;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.personalcenter.AppBbsTopicView;
import com.landanex.headline.bean.strategy.StrategyKey;
import com.landanex.headline.bean.strategy.TopicListAPI;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.StrategyKeyDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.recycler.CustomLinearLayoutManager;
import com.landanex.headline.ui.common.recycler.FooterState.LoadState;
import com.landanex.headline.ui.common.recycler.FooterStateHelper;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.recycler.LoadMoreListener;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class TopicListFragment2 extends BaseFragment {
	RecyclerView recyclerView;
	PullToRefreshRecyclerView pullToRefresh;
	LoadMoreAdapter adapter;
	NewCountTipView newCountTip;
	View reloadView;
	ProgressBar progressBar;
	private TopicAdapter topicAdapter;
	/**
	 * Backing list shared with topicAdapter: refreshes prepend to it and older pages append to it.
	 */
	private ArrayList<BbsTopicView> topics = new ArrayList<BbsTopicView>();
	/**
	 * Guards loadTopics against overlapping requests; it is cleared only in onSuccess and
	 * onFailure.
	 */
	private boolean loading = false;
	String channelKey = "darenzhuanlan", moduleName;
	List<AppBbsTopicView> cachedTopics = new ArrayList<AppBbsTopicView>();
	/**
	 * pageSize is the size for older pages and the short-page threshold; pageIndex counts older
	 * pages from 1, is reset by refresh and only feeds analytics event names.
	 */
	int pageSize = 20, pageIndex = 1;
	/**
	 * firstLoad makes the first refresh ask for 10 items; firstPage marks that first page until
	 * the count tip or an older page consumes it; refreshFromTip hides the tip for a refresh
	 * started by tapping it; fillingShortPage marks an older-page request chained after a short
	 * refresh.
	 */
	boolean firstLoad = false, firstPage = false, refreshFromTip,
			fillingShortPage = false, hasData = false, showCountTip = true;
	boolean laidOut = false;
	/**
	 * 0 until the cached seed has been reconciled with live data, then 2, so the cached items are
	 * considered for clearing at most once.
	 */
	int cacheState = 0;
	public int pageMode;
	/**
	 * Sets pageMode to 2 when the tip is shown and 1 otherwise; every successful response resets
	 * pageMode to 1.
	 */
	public void setShowCountTip(boolean showCountTip) {
		this.showCountTip = showCountTip;
		if (showCountTip) {
			pageMode = 2;
		} else {
			pageMode = 1;
		}
	}

	StrategyKey strategyKey;
	/**
	 * Turned off when the first refresh returns too few items, which stops cacheTopicPage from
	 * showing the first-page count tip.
	 */
	boolean autoLoadMore = true;
	/**
	 * Cleared when an older-page request answers 205; a pull-to-refresh sets it again.
	 */
	boolean hasMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		// Without arguments moduleName becomes an empty string.
		moduleName = arguments != null ? arguments.getString("moduleName") : "";
		StrategyKeyDao keyDao = new StrategyKeyDao(getActivity());
		strategyKey = keyDao.findByKey(channelKey);
		if (strategyKey != null) {
			// When the stored newTime falls on today, both cursors are blanked, so buildParams
			// falls back to the current date-time.
			if (StringUtils.isNotEmpty(strategyKey.getNewTime())
					&& DateUtils.isSameDay(strategyKey.getNewTime(),
							DateUtils.currentDate())) {
				strategyKey.setNewTime("");
				strategyKey.setOldTime("");
			}
			keyDao.update(strategyKey);
		}
		// Set before the first buildParams call so that the first refresh requests 10 items.
		firstLoad = true;
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The stored snapshot is only used when nothing is shown yet.
		if (topics.isEmpty()) {
			strategyKey = new  StrategyKeyDao(getActivity()).findByKey(channelKey);
			String strategyKeyData = strategyKey != null ? strategyKey.getData()	: null;
			if (!TextUtils.isEmpty(strategyKeyData)) {
				try {
					// Reads the "appBbsTopicViews" field of the JSON that persistTopics writes. On
					// a parse error the trace is printed, the list stays empty and the progress
					// bar is not shown.
					List<BbsTopicView> lt = JsonUtils.fromJsonArrayField(strategyKeyData, new TypeToken<ArrayList<BbsTopicView>>() {}.getType(), "appBbsTopicViews");
					// Tells the first live page that the current items came from the cache and may
					// be dropped.
					loadedFromCache = true;
					topics.clear();
					topics.addAll(lt);
					topicAdapter.setTopics(topics);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					if (!laidOut) {
						laidOut = true;
					}
				}
			});
		}
		// A refresh always runs, even when cached items are already shown.
		loadTopics(0, this.pageSize);
	}

	/**
	 * For pageType 0 it sends the newTime cursor with an empty oldTime; for 1 it sends oldTime
	 * with an empty newTime. A missing cursor falls back to the current date-time. If no row
	 * exists, an empty one is inserted, so later code can use strategyKey without a null check.
	 */
	private HashMap<String, String> buildParams( int pageType, int pageSize ) {
		strategyKey = new StrategyKeyDao(getActivity()).findByKey(channelKey);
		if (strategyKey == null) {
			strategyKey = new StrategyKey();
			strategyKey.setId(channelKey);
			strategyKey.setKey(channelKey);
			StrategyKeyDao keyDao = new StrategyKeyDao(getActivity());
			keyDao.insert(strategyKey);
		}
		String newTime = "";
		String oldTime = "";
		if (pageType == 0) {
			newTime = StringUtils.isEmpty(strategyKey.getNewTime()) ? DateUtils
					.currentDateTime() : strategyKey.getNewTime();
			if (firstLoad) {
				pageSize = 10;
				firstLoad = false;
				firstPage = true;
			} else {
				// nextInt(8) yields 0..7, %4 folds that to 0..3 and +5 gives 5..8; for example 6 →
				// 2 → 7. Older pages keep the caller's pageSize.
				pageSize = (new Random().nextInt(8) % 4) + 5;// 5~8
			}
		} else {
			oldTime = StringUtils.isEmpty(strategyKey.getOldTime()) ? DateUtils
					.currentDateTime() : strategyKey.getOldTime();
		}
		String sid = PrefsHelper.getInstance(getActivity()).getString("sid");
		HashMap<String, String> params = new HashMap<String, String>();
		// appChoice is "Y" only for channel "app100"; the default channel sends "N".
		String type = channelKey.equals("app100") ? "Y" : "N";
		params.put("key", channelKey);
		params.put("sid", sid);
		params.put("callType", "app");
		params.put("newTime", newTime);
		params.put("oldTime", oldTime);
		params.put("appChoice",type);
		params.put("pageSize", "" + pageSize);

		return params;
	}

	/**
	 * Does nothing before onCreateView has set recyclerView. The spinner is shown only when the
	 * list is empty.
	 */
	public void refresh() {
		if (this.recyclerView != null) {
			pageIndex = 1;
			if (topics.isEmpty()) {
				progressBar.setVisibility(View.VISIBLE);
			}
			reloadView.setVisibility(View.GONE);
			loadTopics(0, this.pageSize);
		}
	}

	/**
	 * pageType 0 fetches items newer than the list, and 1 fetches items older than it. For
	 * pageType 0 buildParams replaces the pageSize argument.
	 */
	public void loadTopics( final int pageType, final int pageSize) {
		if (loading) {
			return;
		}
		loading = true;
		if (getActivity() == null) {
			return;
		}
		if (StringUtils.isEmpty(channelKey)) {
			Toast.makeText(getActivity(), "获取帖子列表失败", Toast.LENGTH_LONG).show();
			return;
		}
		final HashMap<String, String> params = buildParams( pageType, pageSize);
		VolleyService.newInstance("https://api.feedapp.example/ec/bbs/app/v170/bbsHeadLine.htm")
		.setDataParse(false)
		.setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(final String url) {
				return params;
			}
		})
		.setResponse(new IResponse() {
			@Override
			public void onSuccess( String url, String rsaContent, Object entity) {
				// The entity may be null; doTopics then parses the raw body itself.
				doTopics(url, rsaContent, (TopicListAPI) entity);
			}

			public void doTopics( String url, String rsaContent, TopicListAPI result) {
				if (pageType == 0) {
					MobclickAgent.onEvent(
									SKGHeadlineApplication.getInstance(),
									channelKey + "_module_refresh");
					Analytics.reportEvent(
									SKGHeadlineApplication.getInstance(),
									channelKey + "_module_refresh");
				} else {
					// Pages past the third share one label; for example, pageIndex 5 gives "3+".
					String pageName = pageIndex > 3 ? "3+" : "" + pageIndex;
					MobclickAgent.onEvent(
									SKGHeadlineApplication.getInstance(),
									channelKey + "_module_pull_refresh_page"
											+ pageName);
					Analytics.reportEvent(SKGHeadlineApplication.getInstance(),
							channelKey + "_module_pull_refresh_page" + pageName);
				}
				// Cleared before the chained loadTopics calls below, which would otherwise return
				// at the loading guard.
				loading = false;
				pageMode = 1;

				// 200 carries topics, 205 means nothing more in the requested direction, and any
				// other code ends the footer.
				String statusCode = JsonUtils.getStatusCode(rsaContent);
				if (StringUtils.isNotEmpty(statusCode)
						&& statusCode.equals("200")) {
					if(result==null) {
						result = JsonUtils.fromJson(rsaContent, TopicListAPI.class);
					}
					handleTopics( url, rsaContent, result, pageType);
				} else if (StringUtils.isNotEmpty(statusCode)
						&& statusCode.equals("205")) {
					// On a refresh with nothing newer, an older page is chained to fill the screen
					// when there is no newTime cursor or fewer than pageSize items are shown;
					// otherwise the tip shows a zero count.
					if (pageType == 0) {
						if (StringUtils.isEmpty(strategyKey.getNewTime())) {
							fillingShortPage = true;
							loadTopics( 1, TopicListFragment2.this.pageSize);
						} else {
							if (topics.size() < TopicListFragment2.this.pageSize) {
								fillingShortPage = true;
								loadTopics( 1, TopicListFragment2.this.pageSize);
							} else {
								newCountTip.showCount(0, 0, showCountTip);
							}
						}
					} else {
						// No older items: the footer shows the end and load-more stops until the
						// next pull.
						FooterStateHelper.setState(getActivity(), recyclerView,
								TopicListFragment2.this.pageSize, LoadState.TheEnd, null);
						hasMore = false;
					}
				} else {
					FooterStateHelper.setState(getActivity(), recyclerView,
							TopicListFragment2.this.pageSize, LoadState.TheEnd, null);
				}
				// When a request was chained above, loading is true again, so updateView rebinds
				// without changing visibility.
				updateView();
			}

			@Override
			public void onFailure( String url, int errorNo, String strMsg) {
				// A failed older page sets the footer back to Normal so that scrolling can retry
				// it.
				loading = false;
				if (recyclerView != null) {
					if (pageType != 0) {
						FooterStateHelper.setState(getActivity(), recyclerView,
								TopicListFragment2.this.pageSize, LoadState.Normal, null);
					}
					updateView();
				}
				if (pageType == 0) {
					MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(),channelKey + "_module_refresh");
					Analytics.reportEvent(SKGHeadlineApplication.getInstance(),channelKey + "_module_refresh");
				} else {
					String pageName = pageIndex > 3 ? "3plus" : ""+ pageIndex;
					MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(),channelKey + "_module_pull_refresh_page"+ pageName);
					Analytics.reportEvent(SKGHeadlineApplication.getInstance(),channelKey + "_module_pull_refresh_page"+ pageName);
				}
			}
		})
		.setCache(null)
		.doGet();
	}

	/**
	 * Returns early once the view is gone. Refresh pages go to cacheTopicPage; older pages advance
	 * pageIndex, move the oldTime cursor and append.
	 */
	private void handleTopics( 
			String url, String rsaContent,
			TopicListAPI result, int pageType) {
		if (recyclerView == null) {
			return;
		}
		if (result == null || result.getAppBbsTopicViews() == null) {
			updateView();
			return;
		}
		List<BbsTopicView> appBbsTopicViews = result.getAppBbsTopicViews();
		if (pageType == 0) {
			if (appBbsTopicViews.isEmpty()) {
				updateView();
				return;
			}
			// A first refresh of fewer than 10 items with no newTime cursor starts filling. For
			// example, 4 items lead to an older request of 20, and autoLoadMore is turned off.
			if (appBbsTopicViews.size() < 10
					&& StringUtils.isEmpty(strategyKey.getNewTime())) {
				fillingShortPage = true;
				autoLoadMore = false;
			}
			cacheTopicPage( rsaContent, appBbsTopicViews,
					result.getNormalNewTime(), result.getMaxTime(),
					result.getMinTime());
			if (fillingShortPage) {
				// The footer is set to Loading before the chained request so that the load-more
				// listener does not start a second one.
				FooterStateHelper.setState(getActivity(), recyclerView,
						pageSize, LoadState.Loading, null);
				loadTopics( 1, pageSize);
			}
		} else {
			// Incremented on every 200 response for an older page, even an empty one.
			pageIndex++;
			if (appBbsTopicViews.isEmpty()) {
				FooterStateHelper.setState(getActivity(), recyclerView,
						pageSize, LoadState.TheEnd, null);
			} else if (appBbsTopicViews.size() < pageSize) {
				FooterStateHelper.setState(getActivity(), recyclerView,
						pageSize, LoadState.TheEnd, null);
			} else {
				FooterStateHelper.setState(getActivity(), recyclerView,
						pageSize, LoadState.Normal, null);
			}
			fillingShortPage = false;
			if (!appBbsTopicViews.isEmpty()) {
				String minTime = result.getMinTime();
				if (StringUtils.isNotEmpty(minTime)) {
					// Moves the older cursor to this page's oldest time, so the next older request
					// continues below it.
					strategyKey.setOldTime(minTime);
				}

				// The first live page after the cached seed drops the cached items when newTime is
				// empty or today; cacheState 2 stops this check from running again.
				if (loadedFromCache && cacheState < 2) {
					loadedFromCache = false;
					if (StringUtils.isEmpty(strategyKey.getNewTime())
							|| DateUtils.isSameDay(strategyKey.getNewTime(),
									DateUtils.currentDate())) {
						topics.clear();
					}
					cacheState = 0x02;
				}

				if (StringUtils.isEmpty(strategyKey.getNewTime())) {
					String maxTime = result.getMaxTime();
					strategyKey.setNewTime(maxTime);
				}
				// Decided before appending, so the list is saved only while it held at most 100
				// items. For example, 95 + 20 are saved trimmed to 100, while at 105 only the
				// cursors are saved.
				boolean saveCache = topics.size() <= 100;
				topics.addAll(appBbsTopicViews);
				if (firstPage) {
					firstPage = false;
					autoLoadMore = false;
				}
				if (saveCache) {
					persistTopics(topics);
				} else {
					new StrategyKeyDao(SKGHeadlineApplication
							.getInstance()).update(strategyKey);
				}
			}
			updateView();
		}
	}

	/**
	 * Reloads the key row from the database, creating it if needed, updates the cursors from the
	 * page's maxTime/minTime, prepends the page, shows the count tip and saves. When maxTime is
	 * empty the page is neither added nor saved.
	 */
	public void cacheTopicPage( String rsaContent,
			List<BbsTopicView> result, String normalNewTime,
			String maxTime, String minTime) {
		StrategyKeyDao strategyKeyDao = new StrategyKeyDao(
				SKGHeadlineApplication.getInstance());
		strategyKey = strategyKeyDao.findByKey(channelKey);
		if (strategyKey == null) {
			strategyKey = new StrategyKey();
			strategyKey.setId(channelKey);
			strategyKey.setKey(channelKey);
			strategyKeyDao.insert(strategyKey);
		}
		if (channelKey.equals("app100"))
			strategyKey.setNormalNewTime(normalNewTime);
		if (StringUtils.isNotEmpty(maxTime)) {
			if (loadedFromCache && cacheState < 2) {
				loadedFromCache = false;
				if (StringUtils.isEmpty(strategyKey.getNewTime())
						|| DateUtils.isSameDay(strategyKey.getNewTime(),
								DateUtils.currentDate())) {
					topics.clear();
				}
				cacheState = 0x02;
			}
			if (StringUtils.isEmpty(strategyKey.getNewTime())) {
				strategyKey.setNewTime(maxTime);
			}
			// match1 compares the strings exactly; match3 compares them as times in the pattern
			// yyyy-MM-dd HH:mm:ss when the strings differ.
			boolean match1 = strategyKey.getNewTime().equals(maxTime);
			boolean match3 = !match1 && DateUtils.isSameTime(
					strategyKey.getNewTime(), maxTime, "yyyy-MM-dd HH:mm:ss");
			if (match1 || match3) {
				strategyKey.setNewTime(maxTime);
				if (StringUtils.isEmpty(strategyKey.getOldTime())) {
					strategyKey.setOldTime(minTime);
				}
				// When both represent the same time, the cursor takes this page's exact minTime
				// string; otherwise it keeps its value.
				if (strategyKey.getOldTime().equals(minTime)
						|| DateUtils.isSameTime(minTime,
								strategyKey.getOldTime(),
								"yyyy-MM-dd HH:mm:ss")) {
					strategyKey.setOldTime(minTime);
				}
			} else {
				// When maxTime differs from the stored newTime, only oldTime moves, to this page's
				// minTime, and newTime keeps its value.
				strategyKey.setOldTime(minTime);
			}

			strategyKeyDao.update(strategyKey);
			// Newest page goes above the current items.
			topics.addAll(0, result);
			// A refresh started from the tip does not show the tip again, and the flag is consumed
			// here.
			if (refreshFromTip) {
				refreshFromTip = false;
			} else {
				// The first page shows the tip in mode 2 only if the refresh was not short;
				// otherwise firstPage stays set until handleTopics clears it.
				if (firstPage) {
					if (autoLoadMore) {
						firstPage = false;
						newCountTip.showCount(2, result.size(), showCountTip);
					}
				} else {
					newCountTip.showCount(0, result.size(), showCountTip);
				}
			}
			persistTopics(topics);
			// While filling, updateView waits for the chained older-page response.
			if (!fillingShortPage) {
				updateView();
			}
		}
	}

	/**
	 * Serializes at most the first 100 items as TopicListAPI JSON into strategyKey, the same shape
	 * onActivityCreated reads. The in-memory key gets the data even when the database write is
	 * skipped.
	 */
	private void persistTopics( ArrayList<BbsTopicView> topicViews) {
		ArrayList<BbsTopicView> items = new ArrayList<BbsTopicView>();
		if (topicViews.size() <= 100) {
			items.addAll(topicViews);
		} else {
			items.addAll(topicViews.subList(0, 100));
		}
		TopicListAPI result = new TopicListAPI();
		result.setAppBbsTopicViews(items);
		strategyKey.setData(JsonUtils.toJson2(result));
		if (!isAdded() && !isDetached()) {
			return;
		}
		StrategyKeyDao strategyKeyDao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
		strategyKeyDao.update(strategyKey);
	}

	@Override
	public View onCreateView( LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// topicAdapter renders the shared topics list; LoadMoreAdapter wraps it to add the footer
		// the load-more logic drives.
		View rootView = inflater.inflate(R.layout.fragment_channel, null);
		topicAdapter = new TopicAdapter(getActivity(), topics, channelKey, 0);
		pullToRefresh = (PullToRefreshRecyclerView) rootView
				.findViewById(R.id.pullToRefreshRecyclerView);
		recyclerView = pullToRefresh.getRefreshableView();

		CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(
				getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		linearLayoutManager.setSmoothScrollbarEnabled(true);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new LoadMoreAdapter(topicAdapter);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(null);
		recyclerView.addOnScrollListener(loadMoreListener);
		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
					@Override
					public void onRefresh( PullToRefreshBase<RecyclerView> refreshView) {
						// A pull while a request is in flight is ignored.
						if (!loading) {
							hasMore = true;
							refresh();
						}
					}
				});
		newCountTip = (NewCountTipView) rootView
				.findViewById(R.id.newCountTipView);
		// Tapping the tip marks the refresh so its result does not show the tip again.
		newCountTip.attach(channelKey, new ResultCallback() {
			@Override
			public void onResult( Object object) {
				refreshFromTip = true;
				refresh();
			}
		});
		reloadView = rootView.findViewById(R.id.reloadLayout);
		reloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View view) {
				refresh();
			}
		});
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private LoadMoreListener loadMoreListener = new LoadMoreListener() {
		@Override
		public void onLoadMore( View footer) {
			super.onLoadMore(footer);
			// A Loading footer means a request is outstanding; with hasMore off, the footer just
			// shows the end.
			if (FooterStateHelper.getState(recyclerView) != LoadState.Loading) {
				if (hasMore) {
					if (!loading) {
						FooterStateHelper.setState(getActivity(), recyclerView,
								pageSize, LoadState.Loading, null);
						loadNextPage();
					}
				} else {
					FooterStateHelper.setState(getActivity(), recyclerView,
							pageSize, LoadState.TheEnd, null);
				}
			}
		}
	};

	public void loadNextPage() {
		loadTopics( 1, pageSize);
	}

	/**
	 * Posts to the UI thread, since response callbacks call it. It always ends the pull animation
	 * and rebinds the list, but changes visibility only once no request is pending: an empty list
	 * then shows the reload view.
	 */
	private void updateView() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pullToRefresh.onRefreshComplete();
					topicAdapter.setTopics(topics);
					if (!loading) {
						if (topics.isEmpty()) {
							pullToRefresh.setVisibility(View.GONE);
							reloadView.setVisibility(View.VISIBLE);
						} else {
							pullToRefresh.setVisibility(View.VISIBLE);
							reloadView.setVisibility(View.GONE);
						}
						progressBar.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		VolleyService.newInstance().cancelAll();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Before the view exists, refresh is put off to the next idle moment of this thread's looper;
	 * returning false removes the handler after one run. If the view still does not exist then,
	 * refresh does nothing.
	 */
	public void refreshOnIdle() {
		if (this.recyclerView != null) {
			refresh();
		} else {
			Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
				public boolean queueIdle() {
					refresh();
					return false;
				}
			});
		}
	}

	/**
	 * Set when the list was filled from the stored snapshot, and cleared by the first live page
	 * that reconciles it.
	 */
	private boolean loadedFromCache;
}
