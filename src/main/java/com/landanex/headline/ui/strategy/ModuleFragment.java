/*
 * Shows a pull-to-refresh, load-more list of video topics for one forum key, backed by a per-key
 * StrategyKey record that holds a JSON cache of up to 100 topics plus a newest and an oldest
 * timestamp. onCreate clears expired timestamps, then onActivityCreated fills the list from the
 * cache and starts a refresh. loadTopics builds request parameters from the stored timestamps,
 * sends a GET and passes a status-200 reply to handleTopicResponse, which prepends newer topics
 * through mergeTopics for loadType 0 or appends older ones for any other loadType. The loading
 * flag keeps one request in flight, and refreshes that bring back too few topics chain a loadType
 * 1 request.
 */
package com.landanex.headline.ui.strategy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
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
import com.landanex.headline.adapter2.VideoInterestAdapter;
import com.landanex.headline.bean.personalcenter.AppBbsTopicView;
import com.landanex.headline.bean.strategy.StrategyKey;
import com.landanex.headline.bean.video.VideoTopic;
import com.landanex.headline.bean.video.VideoTopicListAPI;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.StrategyKeyDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.recycler.CustomLinearLayoutManager;
import com.landanex.headline.ui.common.recycler.FooterState;
import com.landanex.headline.ui.common.recycler.FooterStateHelper;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.recycler.LoadMoreListener;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ModuleFragment extends BaseFragment {
    private VideoInterestAdapter listAdapter;
    private ArrayList<VideoTopic> topics = new ArrayList<VideoTopic>();
    /**
     * Set to 2 by setNewestFirst(true) and to 1 otherwise; every successful response resets it to
     * 1.
     */
    public int loadState;
    PullToRefreshRecyclerView pullToRefreshView;
    RecyclerView recyclerView;
    LoadMoreAdapter topicAdapter;
    View reloadLayout;
    ProgressBar progressBar;
    NewCountTipView newCountTipView;

    /**
     * Set when the user taps the new-count tip; the next mergeTopics call clears it and skips
     * showing a count for that refresh.
     */
    boolean newCountTriggered;
    /**
     * Guards loadTopics so only one request runs at a time; both response callbacks clear it.
     */
    private boolean loading = false;
    List<AppBbsTopicView> bbsTopics = new ArrayList<AppBbsTopicView>();
    /**
     * Also fixes loadState, so calling this after a response overwrites the value the response
     * set.
     */
    public void setNewestFirst(boolean newestFirst) {
		this.newestFirst = newestFirst;
		if(newestFirst){
			loadState = 2;
		}else{
			loadState = 1;
		}
	}

	String forumKey;
    String moduleName;
    StrategyKey strategyKey;
    /**
     * Page size for load-more requests; buildParams replaces it with its own value for refresh
     * requests.
     */
    int pageSize = 20;
    /**
     * Counts load-more pages, starting at 1 and reset by refresh; it only shapes the analytics
     * event names.
     */
    int page = 1;
    /**
     * Stays true from onCreate until the first refresh builds its parameters, which makes that
     * refresh ask for 10 topics.
     */
    boolean firstLoad = false;
    boolean initialLoad = false;
    /**
     * Marks that a refresh returned too little and a load-more will follow; while set, mergeTopics
     * leaves the redraw to that follow-up request.
     */
    boolean needsMoreData = false;
    boolean hasPendingLoad = false;
    boolean newestFirst = true;
    boolean layoutReady = false;
    /**
     * True when the list was filled from the stored JSON; the first server page with data then
     * decides whether those cached topics are dropped.
     */
    private boolean hasCachedTopics;
    /**
     * Set to 2 once the cached-topics check has run, so the check runs at most once per fragment.
     */
    int migrationStep = 0;
    boolean showNewCountTip = true;
    /**
     * Cleared when a load-more gets status 205; a pull-to-refresh sets it again.
     */
    boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        forumKey = args != null ? args.getString("key") : "";
        moduleName = args != null ? args.getString("moduleName") : "";

        StrategyKeyDao strategyKeyDao = new StrategyKeyDao(getActivity());
        strategyKey = strategyKeyDao.findByKey(forumKey);
        // A stored newest time that has expired against today clears both timestamps, so the next
        // refresh starts from the current time instead of an old cursor.
        if (strategyKey != null) {
            if (StringUtils.isNotEmpty(strategyKey.getNewTime())
                    && DateUtils.isExpired(strategyKey.getNewTime(), DateUtils.today())) {
                strategyKey.setNewTime("");
                strategyKey.setOldTime("");
            }
            // The record is written back whether or not the timestamps changed.
            strategyKeyDao.update(strategyKey);
        }
        firstLoad = true;
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (topics.isEmpty()) {
            StrategyKeyDao strategyKeyDao = new StrategyKeyDao(getActivity());
            strategyKey = strategyKeyDao.findByKey(forumKey);
            String data = null;
            if (strategyKey != null) {
                data = strategyKey.getData();
            }
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Reads only the "videoTopicViews" array field, the same field saveTopicCache
                    // writes; a parse failure is logged and the list stays empty.
                    ArrayList<VideoTopic> results = JsonUtils.fromJsonArrayField(data, new TypeToken<ArrayList<VideoTopic>>() {
                    }.getType(), "videoTopicViews");
                    hasCachedTopics = true;
                    topics.clear();
                    topics.addAll(results);
                    // listAdapter already exists here because onCreateView runs before
                    // onActivityCreated.
                    listAdapter.setData(topics);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.verbose("11", StringUtils.getStackTraceString(e));
                }
            } else {
                // With no cache the spinner shows until updateViews hides it after the first
                // response.
                progressBar.setVisibility(View.VISIBLE);
            }
            // The listener is never removed, so it runs on every layout pass, but it only ever
            // flips layoutReady to true.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
						public void onGlobalLayout() {
							if(!layoutReady){
								layoutReady = true;
							}

					}
                    }
            );

        }
        loadTopics(0, pageSize);
    }

    /**
     * Returns the query for one request: refreshes send newTime with an empty oldTime, load-more
     * requests send oldTime with an empty newTime.
     */
    private HashMap<String, String> buildParams(int loadType, int pageSize) {
        String newTime = "";
        String oldTime = "";
        StrategyKeyDao strategyKeyDao = new StrategyKeyDao(getActivity());
        strategyKey = strategyKeyDao.findByKey(forumKey);
        // Creates the record when missing, so later code can read strategyKey without null checks.
        if (strategyKey == null) {
            strategyKey = new StrategyKey();
            strategyKey.setId(forumKey);
            strategyKey.setKey(forumKey);
            strategyKeyDao.insert(strategyKey);
        }
        if (loadType == 0) {
            // Falls back to the current time when no newest time is stored yet.
            newTime = StringUtils.isEmpty(strategyKey.getNewTime()) ? DateUtils.now() : strategyKey.getNewTime();
            if (firstLoad) {
                firstLoad = false;
                // The pageSize argument is overwritten for every refresh, so only load-more
                // requests use the caller's value.
                pageSize = 10;
                initialLoad = true;
            } else {
                // nextInt(8) gives 0 to 7 and % 4 maps that to 0 to 3, so later refreshes ask for
                // 5 to 8 topics; for example 6 % 4 = 2 gives 7.
                pageSize = 5 + new Random().nextInt(8) % 4;
            }
        } else {
            oldTime = StringUtils.isEmpty(strategyKey.getOldTime()) ? DateUtils.now() : strategyKey.getOldTime();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("forumKey", forumKey);
        params.put("callType", "app");
        params.put("newTime", newTime);
        params.put("oldTime", oldTime);
        params.put("pageSize", pageSize + "");
        return params;
    }

    /**
     * Does nothing until onCreateView has created the views.
     */
    public void refresh() {
        if (recyclerView != null) {
            page = 1;
            if (topics.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            reloadLayout.setVisibility(View.GONE);
            loadTopics(0, pageSize);
        }
    }

    public void loadTopics(final int loadType, int pageSize) {
        // A second call while a request is pending returns at once, so pull, tap and scroll
        // triggers never overlap.
        if (!loading) {
            loading = true;
        } else {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (StringUtils.isEmpty(forumKey)) {
            // Without a forum key no request is sent; the user only sees a long toast.
            Toast.makeText(getActivity(), "获取帖子列表失败", Toast.LENGTH_LONG).show();
            return;
        }
        // Parameters are built once, and getParams hands the same map back on every call.
        final HashMap<String, String> params = buildParams(loadType, pageSize);
        VolleyService.newInstance("https://api.video.example/ec/video/v190/videoTopics/findByForumKey.htm")
        		.setDataParse(false)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String s) {
                        return params;
                    }
                })
                .setResponse(new IResponse() {
                    @Override
                    public void onSuccess(String url, String results, final Object cache) {
                        handleResponse(url, results, (VideoTopicListAPI) cache);
                    }

                    public void handleResponse(String url, String results, VideoTopicListAPI cache) {
                    	// Refreshes log key + "_module_refresh"; load-more requests log a page
                    	// suffix, which becomes "3+" once page is past 3.
                    	if(loadType == 0){
                    		MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), forumKey+"_module_refresh");
                    		Analytics.reportEvent(SKGHeadlineApplication.getInstance(), forumKey+"_module_refresh");
                    	}else{
                    		MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), forumKey+"_module_pull_refresh_page"+(page>3?"3+":page+""));
                    		Analytics.reportEvent(SKGHeadlineApplication.getInstance(), forumKey+"_module_pull_refresh_page"+(page>3?"3+":page+""));
                    	}
                        // Cleared before any chained loadTopics call below, otherwise the busy
                        // check would drop the chained request.
                        loading = false;
                        loadState = 1;
                        final String errorCode = JsonUtils.getStatusCode(results);
                        if (StringUtils.isNotEmpty(errorCode)) {
                            if (errorCode.equals("200")) {
                                // A cached object passed in is used as is; otherwise the body is
                                // parsed again into VideoTopicListAPI.
                                VideoTopicListAPI videoTopicListAPI = cache == null ? JsonUtils.fromJson(results, VideoTopicListAPI.class) : cache;
                                handleTopicResponse(url, results, videoTopicListAPI, loadType);
                            } else if (errorCode.equals("205")) {
                                if (loadType == 0) {
                                    if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                                        needsMoreData = true;
                                        loadTopics(1, ModuleFragment.this.pageSize);
                                    } else {
                                        if (topics.size() < ModuleFragment.this.pageSize) {
                                            needsMoreData = true;
                                            loadTopics(1, ModuleFragment.this.pageSize);
                                        } else {
                                            newCountTipView.showCount(0, 0, newestFirst);
                                        }
                                    }
                                } else {
                                	// Status 205 on a load-more ends paging until the next
                                	// pull-to-refresh sets hasMore again.
                                	FooterStateHelper.setState(getActivity(), recyclerView, ModuleFragment.this.pageSize, FooterState.LoadState.TheEnd, null);
                                	hasMore = false;
                                }
                            } else {
                                // Any other status code, or none, marks the footer as the end
                                // without changing hasMore.
                                FooterStateHelper.setState(getActivity(), recyclerView, ModuleFragment.this.pageSize, FooterState.LoadState.TheEnd, null);
                            }
                        } else {
                            FooterStateHelper.setState(getActivity(), recyclerView, ModuleFragment.this.pageSize, FooterState.LoadState.TheEnd, null);
                        }
                        updateViews();
                    }

                    @Override
                    public void onFailure(String s, int i, String s1) {
                        loading = false;
                        if (recyclerView != null) {
                            if (loadType != 0) {
                                FooterStateHelper.setState(getActivity(), recyclerView, ModuleFragment.this.pageSize, FooterState.LoadState.Normal, null);
                            }
                            updateViews();
                        }
                        if(loadType == 0){
                    		MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), forumKey+"_module_refresh");
                    		Analytics.reportEvent(SKGHeadlineApplication.getInstance(), forumKey+"_module_refresh");
                    	}else{
                    		// On failure the page suffix past 3 is "3plus", not the "3+" used on
                    		// success.
                    		MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), forumKey+"_module_pull_refresh_page"+(page>3?"3plus":page+""));
                    		Analytics.reportEvent(SKGHeadlineApplication.getInstance(), forumKey+"_module_pull_refresh_page"+(page>3?"3plus":page+""));
                    	}
                    }
                })
                .setCache(null)
                .doGet();
    }

    private void handleTopicResponse(String s, String results, VideoTopicListAPI cache, int loadType) {
        // Replies that come back after the views are gone are dropped.
        if (recyclerView == null) {
            return;
        }
        // A reply with no topic list on a refresh, with no newest time stored, falls back to a
        // load-more with the count tip turned off.
        if (cache == null || cache.getVideoTopicViews() == null) {
            if (loadType == 0) {
                if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                    needsMoreData = true;
                    showNewCountTip = false;
                    loadTopics(1, pageSize);
                } else {
                    updateViews();
                }
            } else {
                updateViews();
            }
            return;
        }
        List<VideoTopic> list = cache.getVideoTopicViews();
        if (loadType == 0) {
            if (list.isEmpty()) {
                if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                    needsMoreData = true;
                    showNewCountTip = false;
                    loadTopics(1, pageSize);
                } else {
                    updateViews();
                }
            } else {
                // Fewer than 10 new topics with no stored newest time means a load-more follows
                // the merge to fill the screen.
                if (list.size() < 10 && StringUtils.isEmpty(strategyKey.getNewTime())) {
                    needsMoreData = true;
                    showNewCountTip = false;
                }
                mergeTopics(results, list, cache.getNormalNewTime(), cache.getMaxTime(), cache.getMinTime());
                if (needsMoreData) {
                    // The footer shows Loading before the chained request, so the scroll listener
                    // will not start another one.
                    FooterStateHelper.setState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Loading, null);
                    loadTopics(1, pageSize);
                }
            }
        } else {
            page++;
            // A full page keeps paging open: with pageSize 20, 20 results set Normal and 12 set
            // TheEnd.
            if (!list.isEmpty() && list.size() >= pageSize) {
                FooterStateHelper.setState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
            } else {
                FooterStateHelper.setState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
            }
            // Cleared here, so a load-more chained from a refresh ends the deferred-redraw state.
            needsMoreData = false;
            if (!list.isEmpty()) {
                String oldTime = cache.getMinTime();
                if (StringUtils.isNotEmpty(oldTime)) {
                    strategyKey.setOldTime(oldTime);
                }

                // Same one-time check as in mergeTopics: cached topics are dropped when the stored
                // newest time is empty or expired.
                if (hasCachedTopics && migrationStep < 2) {
                    hasCachedTopics = false;
                    String newTime = strategyKey.getNewTime();

                    if (StringUtils.isEmpty(newTime) || DateUtils.isExpired(newTime, DateUtils.today())) {

                        topics.clear();
                    }
                    migrationStep = 2;
                }

                // A load-more that runs before any refresh has stored a newest time uses this
                // page's maximum time as that time.
                if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                    String newTime = cache.getMaxTime();
                    strategyKey.setNewTime(newTime);
                }
                // Taken before appending: 95 shown plus 20 new still saves, storing the first 100;
                // 101 shown only writes the record, leaving the stored JSON as it was.
                boolean save = topics.size() <= 100;

                topics.addAll(list);
                if (initialLoad) {
                    initialLoad = false;
                    showNewCountTip = false;
                }
                if (save) {
                    saveTopicCache(topics);
                } else {
                    StrategyKeyDao strategyKeyDao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
                    strategyKeyDao.update(strategyKey);
                }
            }
            updateViews();
        }
    }

    /**
     * Prepends refreshed topics and moves the stored time window to cover them; an empty newTime
     * (the server's maximum time) drops the list without any change or redraw.
     */
    public void mergeTopics(String results, List<VideoTopic> list, String normalNewTime, String newTime, String oldTime) {
        StrategyKeyDao strategyKeyDao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
        strategyKey = strategyKeyDao.findByKey(forumKey);
        if (strategyKey == null) {
            strategyKey = new StrategyKey();
            strategyKey.setId(forumKey);
            strategyKey.setKey(forumKey);
            strategyKeyDao.insert(strategyKey);
        }
        // Only the forum key "app100" stores normalNewTime.
        if (forumKey.equals("app100")) {
            strategyKey.setNormalNewTime(normalNewTime);
        }

        if (StringUtils.isNotEmpty(newTime)) {
        	if (hasCachedTopics && migrationStep < 2) {
                hasCachedTopics = false;
                String _newTime = strategyKey.getNewTime();
                if (StringUtils.isEmpty(_newTime) || DateUtils.isExpired(_newTime, DateUtils.today())) {
                    topics.clear();
                }
                migrationStep = 2;
            }
            if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                strategyKey.setNewTime(newTime);
            }
            // When the stored newest time equals or is before the server's maximum (format
            // yyyy-MM-dd HH:mm:ss), it advances; the oldest time then only moves earlier, so
            // stored 10:00 with server minimum 09:00 becomes 09:00, while 11:00 leaves it at
            // 10:00.
            if (strategyKey.getNewTime().equals(newTime) ||
                    DateUtils.isBefore(strategyKey.getNewTime(), newTime, "yyyy-MM-dd HH:mm:ss")) {
                strategyKey.setNewTime(newTime);
                if (StringUtils.isEmpty(strategyKey.getOldTime())) {
                    strategyKey.setOldTime(oldTime);
                }
                if (strategyKey.getOldTime().equals(oldTime) ||
                        DateUtils.isBefore(oldTime, strategyKey.getOldTime(), "yyyy-MM-dd HH:mm:ss")) {
                    strategyKey.setOldTime(oldTime);
                }
            } else {
                // When the server's maximum is older than the stored newest time, the oldest time
                // is set to the server's minimum as given.
                strategyKey.setOldTime(oldTime);
            }
            strategyKeyDao.update(strategyKey);

            topics.addAll(0, list);
            // After a tip-triggered refresh no count is shown; the first refresh shows a mode 2
            // count if allowed, and later refreshes show a mode 0 count.
            if (newCountTriggered) {
                newCountTriggered = false;
            } else {
                if (initialLoad) {
                    if (showNewCountTip) {
                        initialLoad = false;
                        newCountTipView.showCount(2, list.size(), newestFirst);
                    }
                } else {
                    newCountTipView.showCount(0, list.size(), newestFirst);
                }
            }
            saveTopicCache(topics);
            // When a load-more follows, the redraw waits for that request so the spinner and empty
            // view stay as they are.
            if (!needsMoreData) {
                updateViews();
            }
        }
    }


    private void saveTopicCache(ArrayList<VideoTopic> topics) {
        // only the first 100 topics are kept in the cache
        ArrayList<VideoTopic> list = new ArrayList<VideoTopic>();
        if (topics.size() <= 100) {
            list.addAll(topics);
        } else {
            list.addAll(topics.subList(0, 100));
        }
        // Wrapped in VideoTopicListAPI so the JSON has the "videoTopicViews" field that
        // onActivityCreated parses.
        VideoTopicListAPI result = new VideoTopicListAPI();
        result.setVideoTopicViews(list);
        strategyKey.setData(JsonUtils.toJson2(result));
        // The in-memory record always gets the new data, but it is only written to the database
        // when isAdded() or isDetached() is true.
        if (isAdded() || isDetached()) {
            StrategyKeyDao strategyKeyDao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
            strategyKeyDao.update(strategyKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view gets no layout params from the container.
        View contentView = inflater.inflate(R.layout.fragment_channel, null);
        // The adapter gets the same topics list that the response handlers change.
        listAdapter = new VideoInterestAdapter(getActivity(), topics, forumKey, "recommend");
        pullToRefreshView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.pullToRefreshRecyclerView);
        recyclerView = pullToRefreshView.getRefreshableView();
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // LoadMoreAdapter wraps the list adapter to add the footer that FooterStateHelper reads
        // and sets.
        topicAdapter = new LoadMoreAdapter(listAdapter);
        recyclerView.setAdapter(topicAdapter);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(loadMoreListener);


        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pulls during a request are ignored; otherwise paging is reopened and a refresh
                // starts.
                if (!loading) {
                    hasMore = true;
                    refresh();
                }
            }
        });
        newCountTipView = (NewCountTipView) contentView.findViewById(R.id.newCountTipView);
        // Tapping the tip sets newCountTriggered before refreshing, so the resulting merge does
        // not show another count.
        newCountTipView.attach(forumKey, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                newCountTriggered = true;
                refresh();
            }
        });
        reloadLayout = contentView.findViewById(R.id.reloadLayout);
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {

		@Override
		public void onLoadMore(final View view) {
			super.onLoadMore(view);
			// A footer already in Loading means a request is pending or chained, so scrolling
			// starts nothing new.
			FooterState.LoadState loadState = FooterStateHelper.getState(recyclerView);
			if (loadState != FooterState.LoadState.Loading) {
				if(hasMore){
					if(!loading)
					{
						FooterStateHelper.setState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Loading, null);
						loadNextPage();
					}
				}else{
					// With no more pages the footer is set back to TheEnd on every scroll to the
					// bottom.
					FooterStateHelper.setState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
				}
				
			}
		}
	};

    /**
     * Uses loadType 1, the only case where buildParams keeps the pageSize passed in.
     */
    public void loadNextPage() {
        loadTopics(1, pageSize);
    }

    private void updateViews() {
        if (getActivity() != null) {
            // Volley callbacks may run off the main thread, so every view change is posted to the
            // UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshView.onRefreshComplete();
                    listAdapter.setData(topics);
                    // Visibility only changes when no request is in flight, so a chained load
                    // keeps the spinner and the current view.
                    if (!loading) {
                        // An empty list after loading swaps the list for the tap-to-reload view.
                        if (topics.isEmpty()) {
                            pullToRefreshView.setVisibility(View.GONE);
                            reloadLayout.setVisibility(View.VISIBLE);
                        } else {
                            pullToRefreshView.setVisibility(View.VISIBLE);
                            reloadLayout.setVisibility(View.GONE);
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
     * Before the views exist, the refresh waits until this thread's message queue goes idle;
     * returning false removes the handler after one run, and refresh still does nothing if the
     * views are still missing.
     */
    public void refreshWhenIdle() {
        if (recyclerView != null) {
            refresh();
        } else {
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    refresh();
                    return false;
                }
            });
        }
    }

}
