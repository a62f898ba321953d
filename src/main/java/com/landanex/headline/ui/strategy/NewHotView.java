/*
 * Shows a pull-to-refresh, paged list of video topics for the fixed key "videoRec", with a
 * RecommendHeaderView as its header row. Construction reads a persisted StrategyKey row, fills the
 * list from the JSON cached in it, and puts the list into its refreshing state. Pull-to-refresh
 * and scrolling to the bottom both go through loadTopics, which builds a time-window request with
 * buildParams. Responses pass through handleResult and then handleResponse, where pullType 0
 * prepends newer topics through prependTopics and pullType 1 appends older ones. Both paths move
 * the row's newTime/oldTime bounds and rewrite its cached data with at most the first 100 topics,
 * while flags such as firstLoad, initialFetch and retryFromStart carry state from a top refresh to
 * the bottom load it may trigger.
 */
package com.landanex.headline.ui.strategy;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import com.landanex.headline.callback.EventListener;
import com.landanex.headline.callback.PagingScrollListener;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.common.recycler.FooterState;
import com.landanex.headline.ui.common.recycler.FooterStateHelper;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.recycler.LoadMoreListener;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class NewHotView extends RelativeLayout {


    /**
     * Set in initView from the pull-to-refresh view; refresh and handleResponse do nothing while
     * it is still null.
     */
    RecyclerView recyclerView;
    PullToRefreshRecyclerView pullRefreshView;

    /**
     * Holds the same topicList instance, so refreshAdapter only hands that list back after it has
     * been changed in place.
     */
    private VideoInterestAdapter adapter;

    /**
     * Backing list for the adapter, with the newest topics first: prependTopics inserts at index 0
     * and bottom pages are appended at the end.
     */
    private ArrayList<VideoTopic> topicList = new ArrayList<VideoTopic>();
    /**
     * Set by loadTopics and cleared at the start of both response callbacks; a loadTopics call
     * made while it is true is dropped, not queued.
     */
    private boolean requesting = false;
    List<AppBbsTopicView> bbsTopicList = new ArrayList<AppBbsTopicView>();

    int pageSize = 20;
    /**
     * Reset to 1 by refresh and raised after each bottom response; it is read only to build
     * analytics event names.
     */
    int pageIndex = 1;

    /**
     * Persisted row for forumKey: newTime is the newest loaded time, oldTime the oldest, and data
     * the cached topic JSON. buildParams and prependTopics reload it from the DAO before use.
     */
    StrategyKey strategyKey;
    String forumKey;
    String sourceTag;

    /**
     * True until the first top request is built; that request asks for 10 items and sets
     * initialFetch instead.
     */
    boolean firstLoad = false;
    /**
     * Marks that the first top request has gone out; cleared when the first bottom page adds
     * topics, or in prependTopics while useCachedTime is still true.
     */
    boolean initialFetch = false;
    /**
     * Set when a top refresh finds no stored newTime or too few items, so that a bottom load
     * follows. While it is set, a short bottom page leaves the footer at Normal instead of TheEnd;
     * the next bottom response clears it.
     */
    boolean retryFromStart = false;
    /**
     * Header row of the list; the spinner of the pull-to-refresh view is stopped only by this
     * loader's callbacks, not by the topic requests.
     */
    RecommendHeaderView dataLoader;

    boolean skipFlag = false;
    boolean hidden = false; //是否已经隐藏
    boolean hasMore = true; //是否还有数据可加载
    /**
     * Written by setHide, and set back to 1 by every successful topic response.
     */
    public int hideState; // 1:显示 2:隐藏

    /**
     * Footer click handler: starts a bottom load only when the footer is not already Loading and
     * no request is running, and shows TheEnd when hasMore is false.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener(){
        @Override
        public void onLoadNextPage(View v) {
            super.onLoadNextPage(v);

            if(FooterStateHelper.getFooterState(recyclerView) != FooterState.LoadState.Loading){
                if( hasMore ){
                    if(!requesting){
                        FooterStateHelper.setFooterState((Activity) NewHotView.this.getContext(), recyclerView, pageSize, FooterState.LoadState.Loading, null);
                        NewHotView.this.loadMore();
                    }
                }else{
                    FooterStateHelper.setFooterState((Activity) NewHotView.this.getContext(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
                }
            }
        }
    };


    boolean pendingRefresh = false;
    boolean loadPending = false;
    private boolean cacheLoaded; //是否成功读取到了缓存
    /**
     * Becomes 2 once the cached topics have been checked against the first response that adds
     * data, so that check runs at most once.
     */
    int cacheRound = 0;
    /**
     * Cleared when a top refresh has to fall back to a bottom load, or when the first bottom page
     * arrives; prependTopics clears initialFetch only while it is still true.
     */
    boolean useCachedTime = true;


    public NewHotView(Context context) {
        super(context);
        initView();
    }

    public NewHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Maps the flag onto hideState: true gives 2, false gives 1.
     */
    public void setHide(boolean hide){
        hidden = hide;
        if(hide){
            hideState = 2;
        }else{
            hideState = 1;
        }
    }

    /**
     * Order matters here: stale time bounds are reset, then the layout is inflated and wired, the
     * adapter is set with its header, the cached topics are restored, and only then is the list
     * put into its refreshing state.
     */
    private void initView() {

        forumKey = "videoRec";
        sourceTag = "";

        StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
        strategyKey = dao.findByKey(forumKey);

        if (strategyKey != null) {
            // When isEarlierDay reports that the stored newTime falls before today's date, both
            // bounds are emptied so the next requests start from the current time; the cached data
            // is kept.
            if (StringUtils.isNotEmpty((Object) strategyKey.getNewTime())) {
                if (DateUtils.isEarlierDay(strategyKey.getNewTime(), DateUtils.getCurrentDate())) {
                    // 清空时间，从当前时间开始拉取
                    strategyKey.setNewTime("");
                    strategyKey.setOldTime("");
                }
            }

            dao.update(strategyKey);
        }

        firstLoad = true;
        // Passing this as the root attaches the inflated layout directly to this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_newhot, this);
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new VideoInterestAdapter(getContext(), topicList, forumKey, "recommend");
        pullRefreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.pullToRefreshRecyclerView);

        // A pull reloads both the topic list and the header; only the header's callbacks end the
        // refresh animation.
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                NewHotView.this.refresh();
                //再刷新
                NewHotView.this.dataLoader.loadData();
            }
        });
        recyclerView = pullRefreshView.getRefreshableView();

        // Each scroll to the bottom calls loadMore; calls that arrive while a request is running
        // are dropped by loadTopics.
        recyclerView.setOnScrollListener(new PagingScrollListener() {
            @Override
            public void loadMore() {
                super.loadMore();
                NewHotView.this.loadMore();

            }
        });

        dataLoader = new RecommendHeaderView(getContext());
        dataLoader.setOnRequestListener(new EventListener() {
            @Override
            public void onDataEvent(String tag, String key, Object data) {

                pullRefreshView.onRefreshComplete();
            }

            @Override
            public void onEvent(String tag, int eventType, String msg) {

                pullRefreshView.onRefreshComplete();
            }
        });

        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        linearLayout.setOrientation(OrientationHelper.VERTICAL);
        linearLayout.setSmoothScrollbarEnabled(true);
        // Wraps the topic adapter so the header sits above the topics and the footer below them.
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        loadMoreAdapter.addHeaderView(dataLoader);
        recyclerView.setAdapter( loadMoreAdapter);
        recyclerView.setLayoutManager(linearLayout);

        // Casts the context to Activity, so the view must be created with an Activity context or a
        // ClassCastException follows.
        FooterStateHelper.setFooterState((Activity) getContext(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
        if (topicList.isEmpty()) {
            strategyKey = dao.findByKey(forumKey);
            String data = null;
            if (strategyKey != null) {
                data = strategyKey.getData();
            }
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Reads the "videoTopicViews" array written by cacheTopics; if parsing throws,
                    // cacheLoaded stays false and the list stays empty.
                    ArrayList<VideoTopic> result = JsonUtils.fromJsonArrayField(data, new TypeToken<ArrayList<VideoTopic>>() {
                    }.getType(), "videoTopicViews");
                    cacheLoaded = true; //表示有缓存
                    topicList.clear();
                    topicList.addAll(result);
                    adapter.setData(topicList);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.verbose("11", StringUtils.getStackTraceString(e));
                }
            }
        }
        // Puts the list into its refreshing state; the header's request callbacks clear it again.
        pullRefreshView.setRefreshing();
    }

    /**
     * Reloads or creates the StrategyKey row, then builds the request. A top pull (0) sends
     * newTime, either stored or the current time, with an empty oldTime; a bottom pull sends
     * oldTime with an empty newTime. The page size is 10 on the very first top pull, a random 5 to
     * 8 on later top pulls, and the given size for bottom pulls.
     */
    private HashMap<String, String> buildParams(int pullType, int newPageSize) {

        StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
        strategyKey = dao.findByKey(forumKey);

        if (strategyKey == null) {
            strategyKey = new StrategyKey();
            strategyKey.setId(forumKey);
            strategyKey.setKey(forumKey);
            dao.insert(strategyKey);
        }

        String newTime = "";
        String oldTime = "";

        if (pullType == 0) { //top
            if (StringUtils.isEmpty((Object) strategyKey.getNewTime())) {
                newTime = DateUtils.getCurrentTime();
            } else {
                newTime = strategyKey.getNewTime();
            }
            if (firstLoad) {
                //还没执行过加载，包括从缓存读取
                firstLoad = false;
                initialFetch = true;
                newPageSize = 10;
            }else{
                Random rand = new Random();
                // nextInt(8) yields 0..7, % 4 folds that to 0..3, and + 5 gives 5..8; for example
                // a draw of 6 gives 2, then 7.
                newPageSize = rand.nextInt(8) % 4 + 5;
            }
        } else {
            if (StringUtils.isEmpty((Object) strategyKey.getOldTime())) {
                oldTime = DateUtils.getCurrentTime();
            } else {
                oldTime = strategyKey.getOldTime();
            }
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("forumKey", forumKey);//"videoRec"
        params.put("callType", "app");
        params.put("newTime", newTime);
        params.put("oldTime", oldTime);
        params.put("pageSize", "" + newPageSize);

        return params;
    }

    /**
     * Asks for the newest topics with the default page size once the list has been created.
     */
    public void refresh() {
        if (recyclerView != null) {

            // 最新刷新
            pageIndex = 1;
            loadTopics(0, pageSize);


        }

    }

    /**
     * pullType 0 fetches topics newer than newTime and pullType 1 fetches topics older than
     * oldTime.
     */
    public void loadTopics(final int pullType, int newPageSize) {
        if (!requesting) {
            requesting = true;

            if (StringUtils.isEmpty((Object) forumKey)) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), "获取帖子列表失败", Toast.LENGTH_LONG).show();
            } else {

                // The footer shows Loading for top pulls as well as bottom pulls.
                FooterStateHelper.setFooterState((Activity) getContext(), recyclerView, newPageSize, FooterState.LoadState.Loading, null);

                final HashMap<String, String> params = buildParams(pullType, newPageSize);
                VolleyService.newInstance("https://api.newsfeed.example/ec/video/v190/videoTopics/findByForumKey.htm")
                        .setDataParse(false)
                        .setRequest(new IRequest() {
                            @Override
                            public HashMap<String, String> getParams(String url) {
                                return params;
                            }
                        })
                        .setResponse(new IResponse() {
                            @Override
                            public void onSuccess(String url, String result, Object data) {
                                handleResult(url, result, (VideoTopicListAPI) data);
                            }

                            public void handleResult(String url, String result, VideoTopicListAPI data) {

                                // Cleared first so that the retries below can start a new request.
                                requesting = false;

                                hideState = 1;
                                String resultStatus = result;
                                String statusCode = JsonUtils.getStatusCode(resultStatus); //返回状态码
                                if (StringUtils.isNotEmpty((Object) statusCode)) {
                                    if (statusCode.equals("200")) {
                                        // Uses the parsed object when the service supplied one,
                                        // and otherwise parses the raw JSON itself.
                                        VideoTopicListAPI publicTopicListAPI = data != null ? data : JsonUtils.fromJson(resultStatus, VideoTopicListAPI.class);

                                        if (pullType == 0) {
                                            MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), forumKey + "_module_refresh");
                                            Analytics.reportEvent(SKGHeadlineApplication.getInstance(), forumKey + "_module_refresh");
                                        } else {
                                            // The page label is capped: pageIndex 2 gives
                                            // "videoRec_module_pull_refresh_page2", while 5 gives
                                            // "videoRec_module_pull_refresh_page3plus".
                                            MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), forumKey + "_module_pull_refresh_page" + (pageIndex > 3 ? "3plus" : ("" + pageIndex)));
                                            Analytics.reportEvent(SKGHeadlineApplication.getInstance(), forumKey + "_module_pull_refresh_page" + (pageIndex > 3 ? "3plus" : ("" + pageIndex)));
                                        }
                                        NewHotView.this.handleResponse(url, result, publicTopicListAPI, pullType);

                                    } else if (statusCode.equals("205")) {
                                        if (pullType == 0) {
                                            if (StringUtils.isEmpty((Object) strategyKey.getNewTime())) {
                                                //第一次加载，但是没有数据
                                                retryFromStart = true;
                                                loadTopics(1, pageSize);
                                            } else if (topicList.size() < pageSize) {
                                                // 不是第一次加载，但是也没有最新数据，这个时候也应该直接更新
                                                retryFromStart = true;
                                                loadTopics(1, pageSize);
                                            }
                                        } else {
                                            //触底到底部了
                                            FooterStateHelper.updateFooterState(recyclerView, FooterState.LoadState.TheEnd);
                                        }
                                    } else {
                                        if (pullType == 1) {
                                            FooterStateHelper.updateFooterState(recyclerView, FooterState.LoadState.TheEnd);
                                        }
                                    }
                                } else {
                                    if (pullType == 1) {
                                        FooterStateHelper.updateFooterState(recyclerView, FooterState.LoadState.TheEnd);
                                    }
                                }
                                // The adapter is refreshed after every success branch, including
                                // the ones that start a retry.
                                refreshAdapter();
                            }

                            @Override
                            public void onFailure(String url, int errorNo, String strMsg) {
                                // Puts the footer back to Normal so the user can try again; the
                                // analytics events use the same names as on success.
                                requesting = false;
                                if (recyclerView != null) {
                                    FooterStateHelper.updateFooterState(recyclerView, FooterState.LoadState.Normal);
                                    refreshAdapter();
                                }
                                if (pullType == 0) {
                                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), forumKey + "_module_refresh");
                                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), forumKey + "_module_refresh");
                                } else {
                                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), forumKey + "_module_pull_refresh_page" + (pageIndex > 3 ? "3plus" : ("" + pageIndex)));
                                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), forumKey + "_module_pull_refresh_page" + (pageIndex > 3 ? "3plus" : ("" + pageIndex)));
                                }
                            }
                        })
                        .setCache(null) //可设置使用缓存
                        .doGet();
            }
        }

    }

    /**
     * Applies a successful response. Top pulls prepend and may chain a bottom load, while bottom
     * pulls append, move oldTime and rewrite the cache.
     */
    private void handleResponse(String url, String result, VideoTopicListAPI data, int pullType) {
        if (recyclerView != null) {
            if (data != null && data.getVideoTopicViews() != null) {
                List<VideoTopic> newResult = data.getVideoTopicViews();

                if (pullType == 0) {
                    if (!newResult.isEmpty()) {

                        // For example, a first top pull with no stored newTime that returns 7
                        // items still prepends them, and then falls back to a bottom load to fill
                        // the list.
                        if (newResult.size() < 10 && StringUtils.isEmpty((Object) strategyKey.getNewTime())) {
                            //第一次新拉，小于10
                            retryFromStart = true;
                            useCachedTime = false;
                        }

                        // prependTopics changes the list and the row only when maxTime is
                        // non-empty.
                        prependTopics(result, newResult, data.getNormalNewTime(), data.getMaxTime(), data.getMinTime());
                        if (retryFromStart) {
                            loadTopics(1, pageSize); //重试
                            // Set after the bottom request has started, so the footer keeps
                            // showing Loading for it.
                            FooterStateHelper.updateFooterState(recyclerView, FooterState.LoadState.Loading);
                        } else {
                            FooterStateHelper.updateFooterState(recyclerView, FooterState.LoadState.Normal);
                        }
                    } else {
                        if (StringUtils.isEmpty((Object) strategyKey.getNewTime())) {
                            // 历史时间为空，从头加载
                            retryFromStart = true;
                            useCachedTime = false;
                            loadTopics(1, pageSize);
                        } else {
                            refreshAdapter();
                            FooterStateHelper.updateFooterState(recyclerView, FooterState.LoadState.Normal);
                        }
                    }

                } else {
                    // Counts the page even when it is empty.
                    pageIndex = pageIndex + 1;
                    //如果newResult为空，那么下面设置FooterState
                    if (newResult.isEmpty() || newResult.size() < pageSize) {
                        if (retryFromStart) {
                            FooterStateHelper.updateFooterState(recyclerView, FooterState.LoadState.Normal);
                        } else {
                            FooterStateHelper.updateFooterState(recyclerView, FooterState.LoadState.TheEnd);
                        }
                    } else {
                        FooterStateHelper.updateFooterState(recyclerView, FooterState.LoadState.Normal);
                    }
                    retryFromStart = false;
                    if (!newResult.isEmpty()) {
                        String minTime = data.getMinTime();
                        if (StringUtils.isNotEmpty((Object) minTime)) {
                            // The oldest returned time becomes the lower bound, so the next bottom
                            // request continues below it.
                            strategyKey.setOldTime(minTime);
                        }

                        // On the first response that adds data after the cache was restored, the
                        // cached topics are dropped when newTime is empty or on an earlier day;
                        // prependTopics runs the same check, and whichever runs first sets
                        // cacheRound to 2.
                        if (cacheLoaded && cacheRound < 2) {
                            cacheLoaded = false;
                            if (StringUtils.isEmpty((Object) strategyKey.getNewTime())) {
                                //第一次加载
                                topicList.clear();

                            } else if (DateUtils.isEarlierDay(strategyKey.getNewTime(), DateUtils.getCurrentDate())) {
                                topicList.clear();
                            }
                            cacheRound = 2;
                        }

                        if (StringUtils.isEmpty((Object) strategyKey.getNewTime())) {
                            String maxTime = data.getMaxTime();
                            strategyKey.setNewTime(maxTime);
                        }
                        // Measured before appending: with 100 topics plus 20 new ones the cache is
                        // rewritten with the first 100, while with 101 or more only the row's time
                        // bounds are saved.
                        boolean cacheTop100 = topicList.size() <= 100;
                        topicList.addAll(newResult);
                        if (initialFetch) {
                            initialFetch = false;
                            useCachedTime = false;
                        }

                        if (cacheTop100) {
                            cacheTopics(topicList);
                        } else {
                            StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
                            dao.update(strategyKey);
                        }
                    }
                    refreshAdapter();
                }
            } else {
                //如果当前是获取最新， 或者新数据为空
                if (pullType == 0) {
                    if (StringUtils.isEmpty((Object) strategyKey.getNewTime())) {
                        // 历史时间为空，从头加载
                        retryFromStart = true;
                        useCachedTime = false;
                        loadTopics(1, pageSize);
                    } else {
                        refreshAdapter();
                    }

                } else {
                    refreshAdapter();
                }
            }

        }
    }


    /**
     * Reloads or creates the row, moves its time window to cover the response, inserts the topics
     * at the front and rewrites the cache. Nothing is added or saved when maxTime is empty.
     */
    public void prependTopics(String apiJson, List<VideoTopic> publicTopics, String normalNewTime, String maxTime, String minTime) {
        StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
        strategyKey = dao.findByKey(forumKey);
        if (strategyKey == null) {
            strategyKey = new StrategyKey();
            strategyKey.setId(forumKey);
            strategyKey.setKey(forumKey);
            dao.insert(strategyKey);
        }

        if (forumKey.equals("app100")) {
            strategyKey.setNormalNewTime(normalNewTime);
        }

        if (StringUtils.isNotEmpty((Object) maxTime)) {

            if (cacheLoaded && cacheRound < 2) {
                cacheLoaded = false;
                if (StringUtils.isEmpty((Object) strategyKey.getNewTime())) {
                    //第一次加载
                    topicList.clear();

                } else if (DateUtils.isEarlierDay(strategyKey.getNewTime(), DateUtils.getCurrentDate())) {
                    topicList.clear();
                }
                cacheRound = 2;
            }
            if (StringUtils.isEmpty((Object) strategyKey.getNewTime())) {

                strategyKey.setNewTime(maxTime);
            }

            // 根据返回的时间范围更新 newTime / oldTime
            if (!strategyKey.getNewTime().equals(maxTime)
                    && !DateUtils.isEarlier(strategyKey.getNewTime(), maxTime, "yyyy-MM-dd HH:mm:ss")) {
                strategyKey.setOldTime(minTime);
            } else {
                strategyKey.setNewTime(maxTime);
                if (StringUtils.isEmpty((Object) strategyKey.getOldTime())) {
                    strategyKey.setOldTime(minTime);
                }

                if (strategyKey.getOldTime().equals(minTime)
                        || DateUtils.isEarlier(minTime, strategyKey.getOldTime(), "yyyy-MM-dd HH:mm:ss")) {
                    strategyKey.setOldTime(minTime);
                }
            }
            dao.update(strategyKey);
            // Inserts the new topics at index 0 and keeps their response order.
            topicList.addAll(0, publicTopics);

            if (pendingRefresh) {
                pendingRefresh = false;
            } else if (initialFetch && useCachedTime) {
                initialFetch = false;
            }

            // The cache is rewritten after every prepend, so it always starts with the newest
            // topics.
            cacheTopics(topicList);
        }

    }

    private ArrayList<VideoTopic> getFirst100List() {
        ArrayList<VideoTopic> cacheTopics = new ArrayList<VideoTopic>();
        if (topicList.size() <= 100) {
            cacheTopics.addAll(topicList);
        } else {
            cacheTopics.addAll(topicList.subList(0, 100));
        }
        return cacheTopics;
    }

    /**
     * Serializes at most the first 100 topics under videoTopicViews, the field initView reads
     * back, and saves it together with the row's current time bounds in one update.
     */
    private void cacheTopics(ArrayList<VideoTopic> data) {
        ArrayList<VideoTopic> cacheTopics = new ArrayList<VideoTopic>();
        if (data.size() <= 100) {
            cacheTopics.addAll(data);
        } else {
            cacheTopics.addAll(data.subList(0, 100));
        }
        VideoTopicListAPI videoTopicListAPI = new VideoTopicListAPI();
        videoTopicListAPI.setVideoTopicViews(cacheTopics);
        strategyKey.setData(JsonUtils.toJson2(videoTopicListAPI));
        StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
        dao.update(strategyKey);
    }


    /**
     * Fetches one bottom page of pageSize topics older than the stored oldTime.
     */
    public void loadMore() {
        loadTopics(1, pageSize);
    }

    private void refreshAdapter() {
        adapter.setData(topicList);
    }
}
