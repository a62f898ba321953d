/*
 * Shows one channel's topic list in a pull-to-refresh RecyclerView, first filled from the
 * channel's JSON cached in SQLite through StrategyKeyDao and then updated over the network. A
 * request with action 0 asks for topics newer than the stored newTime, and mergeTopics puts them
 * at the top. A request with action 1 asks for topics older than oldTime, and handleResponse adds
 * them at the bottom. The StrategyKey record holds both times and the cached list; several methods
 * reload it, change it and write it back. The loading flag allows only one request at a time, and
 * updateViews applies the resulting list and visibility on the UI thread.
 */
package com.landanex.headline.ui.strategy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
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
import com.landanex.headline.ui.common.recycler.FooterState;
import com.landanex.headline.ui.common.recycler.FooterStateHelper;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.recycler.LoadMoreListener;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;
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

public class StrategyChannelFragment extends BaseFragment {

    /**
     * Comes from the "key" argument, or is empty when there are no arguments. It is the DAO lookup
     * key and the request's "key" parameter, and loadTopics shows an error toast instead of
     * requesting when it is empty.
     */
    String channelKey;
    String moduleName;
    /**
     * Set to 1 on every successful network response and never reset in this class.
     */
    public int requestDone;
    /**
     * Shared record for this channel. onCreate, onActivityCreated, buildParams and mergeTopics
     * each replace it with a fresh findByKey result, while handleResponse and persistTopics change
     * whichever instance was loaded last.
     */
    StrategyKey strategyKey;

    RecyclerView recyclerView;//列表
    PullToRefreshRecyclerView pullToRefreshView;
    LoadMoreAdapter loadMoreAdapter;
    NewCountTipView newCountTipView; //新条目提示条
    View reloadLayout;
    ProgressBar progressBar;

    /**
     * The same list instance is given to TopicAdapter and to every setTopics call, so changes made
     * here reach the adapter on the next updateViews.
     */
    private ArrayList<BbsTopicView> topics = new ArrayList<>();//显示到列表页的主题列表
    /**
     * True only while the shown list came from SQLite. The first network merge clears it, together
     * with cacheClearStage.
     */
    private boolean fromCache;//主题列表是缓存中的数据

    /**
     * Set at the start of loadTopics and cleared in onSuccess or onFailure. While it is true, new
     * requests are dropped and updateViews leaves visibility unchanged.
     */
    private boolean loading = false;//是否正在请求主题列表

    private TopicAdapter topicAdapter;

    List<AppBbsTopicView> appTopicViews = new ArrayList<>();

    /**
     * Buffer size for older pages and the footer. buildParams has a parameter with the same name,
     * so its 10 and 5–8 sizes never change this field, which stays 20.
     */
    int pageSize = 20;//分页大小
    /**
     * Reset to 1 by refresh and incremented after each older-page response with a non-null list.
     * It only feeds the analytics event name.
     */
    int pageIndex = 1;
    /**
     * Set in onCreate and consumed by the first action-0 buildParams call, which then requests 10
     * topics and marks initialPageRequested.
     */
    boolean initialLoad = false;
    /**
     * Marks that the first newer-topics request is still being handled. In mergeTopics it chooses
     * the tip variant passed to showCount, and the older-page path in handleResponse clears it.
     */
    boolean initialPageRequested = false;
    /**
     * When true, mergeTopics skips updateViews and handleResponse chains an older-page request
     * right away. An older-page response sets it back to false.
     */
    boolean needAutoLoad = false;
    boolean hasPendingRequest = false;
    boolean animateTip = true;
    boolean layoutReady = false;

    //条目缓存相关
    int cacheClearStage = 0;

    //新提示相关
    boolean fromNewCountTip = false;
    /**
     * Turned off when the first fetch returns fewer than 10 topics while newTime is empty, or
     * after the first page arrives through the older path. Nothing in this class turns it back on.
     */
    boolean showNewCountTip = true;

    /**
     * Set to false when an older-page request gets status 205, and set back to true only by
     * pull-to-refresh. loadMoreListener reads it to choose between loading and the end footer.
     */
    boolean hasMorePages = true;//是否还有更多数据

    /**
     * Runs before the views exist. It only prepares the channel record and arguments; initialLoad
     * makes the first request a 10-item one.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        channelKey = bundle != null ? bundle.getString("key") : "";//频道编号
        moduleName = bundle != null ? bundle.getString("moduleName") : "";//频道主题

        StrategyKeyDao dao = new StrategyKeyDao(getActivity());
        strategyKey = dao.findByKey(channelKey);
        // If the stored newTime is expired, both times are cleared, so buildParams falls back to
        // DateUtils.getDefaultTime() for the next requests. The record is written back even when
        // nothing changed.
        if (strategyKey != null) {
            //判断频道条目缓存是否已过期
            if (StringUtils.isNotEmpty(strategyKey.getNewTime()) && DateUtils.isExpired(strategyKey.getNewTime(), DateUtils.getCurrentTime())) {
                //频道条目缓存已过期，重置
                strategyKey.setNewTime("");
                strategyKey.setOldTime("");
            }
            dao.update(strategyKey);
        }
        initialLoad = true;
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs after onCreateView, so topicAdapter, progressBar and recyclerView are already set. It
	 * shows cached topics when the list is still empty and then always starts a newer-topics
	 * request.
	 */
	@SuppressLint("ClickableViewAccessibility")
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //1.从SQLite 中获取此key值之前获取的热点数据
        if (topics.isEmpty()) {
            StrategyKeyDao dao = new StrategyKeyDao(getActivity());
            strategyKey = dao.findByKey(channelKey);
            String data = null;
            if (strategyKey != null) {
                data = strategyKey.getData();
            }
            //有数据
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Reads the "appBbsTopicViews" array out of the stored JSON, which is the same
                    // shape persistTopics writes. On a parse failure the list stays empty and no
                    // progress bar is shown, but the network request below still runs.
                    ArrayList<BbsTopicView> topicViews = JsonUtils.fromJsonArrayField(data, new TypeToken<ArrayList<BbsTopicView>>() {}.getType(), "appBbsTopicViews");
                    //数据是来自缓存
                    fromCache = true;
                    topics.clear();
                    topics.addAll(topicViews);
                    topicAdapter.setTopics(topics);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.verbose("11", StringUtils.getStackTraceString(e));
                }
            }
            //没有数据，显示加载中
            else {
                progressBar.setVisibility(View.VISIBLE);
            }
            //获知列表处于布局ready状态 (非数据ready)
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!layoutReady) {
                        layoutReady = true;
                    }
                }
            });
        }
        //2.获取更新的内容数据
        loadTopics(0, pageSize);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // TopicAdapter is wrapped in LoadMoreAdapter, which supplies the footer that
        // FooterStateHelper switches between Normal, Loading and TheEnd.
        View view = inflater.inflate(R.layout.fragment_channel, null);
        topicAdapter = new TopicAdapter(getActivity(), topics, channelKey, 0);
        pullToRefreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.pullToRefreshRecyclerView);
        recyclerView = pullToRefreshView.getRefreshableView();
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        loadMoreAdapter = new LoadMoreAdapter(topicAdapter);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(loadMoreListener);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull during a running request does nothing here. The refresh indicator keeps
                // spinning until that request's callback reaches updateViews, which calls
                // onRefreshComplete.
                if (!loading) {
                    hasMorePages = true;
                    refresh();
                }
            }
        });

        newCountTipView = (NewCountTipView) view.findViewById(R.id.newCountTipView);
        // Marks the refresh as started by the tip bar, so mergeTopics does not show another count
        // tip for the same batch.
        newCountTipView.attach(channelKey, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                fromNewCountTip = true;
                //拉取最新数据
                refresh();
            }
        });
        reloadLayout = view.findViewById(R.id.reloadLayout);
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接重新请求数据
                refresh();
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleyService.newInstance().cancelAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //上滑加载下一页主题数据
    public void loadNextPage() {
        // Action 1 requests older topics with the 20-item pageSize field, based on the stored
        // oldTime.
        loadTopics(1, pageSize);
    }

    /**
     * 刷新主题列表
     */
    public void refresh() {
        // Does nothing before onCreateView has set recyclerView. Unlike pull-to-refresh, it does
        // not reset hasMorePages.
        if (recyclerView != null) {
            pageIndex = 1;
            if (topics.isEmpty()) {
                //没有数据，显示加载中
                progressBar.setVisibility(View.VISIBLE);
            }
            reloadLayout.setVisibility(View.GONE);
            loadTopics(0, pageSize);
        }
    }

    /**
     * 创建网络请求参数
     *
     * @param action
     * @param pageSize
     * @return
     */
    private HashMap<String, String> buildParams(int action, int pageSize) {
        String sid = "";
        String newTime = "";
        String oldTime = "";
        String appChoice = "N";
        StrategyKeyDao dao = new StrategyKeyDao(getActivity());
        strategyKey = dao.findByKey(channelKey);
        //首次进入频道
        if (strategyKey == null) {
            strategyKey = new StrategyKey();
            strategyKey.setId(channelKey);
            strategyKey.setKey(channelKey);
            dao.insert(strategyKey);
        }
        if (action == 0) {
            // Newer-topics request: the stored newTime is the lower bound, or the default time
            // when none is stored. The first such request asks for 10 items. Later ones ask for
            // 5–8, because nextInt(8) gives 0–7, % 4 gives 0–3 and + 5 gives 5–8; for example 6 %
            // 4 + 5 = 7.
            newTime = StringUtils.isEmpty(strategyKey.getNewTime()) ? DateUtils.getDefaultTime() : strategyKey.getNewTime();
            if (initialLoad) {
                initialLoad = false;
                initialPageRequested = true;
                pageSize = 10;
            }
            else {
                //每次刷新的数量为5-8个
                pageSize = new Random().nextInt(8) % 4 + 5;
            }
        } else {
            //第一次拉取更新或不存在
            oldTime = StringUtils.isEmpty(strategyKey.getOldTime()) ? DateUtils.getDefaultTime() : strategyKey.getOldTime();
        }

        PrefsHelper prefsHelper = PrefsHelper.getInstance(getActivity());
        sid = prefsHelper.getString("sid");
        HashMap<String, String> params = new HashMap<String, String>();
        //-------------------- params --------------------

        if (channelKey.equals("app100")) {
            appChoice = "Y";
        }

        params.put("key", channelKey);
        params.put("sid", sid);
        params.put("callType", "app");
        params.put("newTime", newTime);
        params.put("oldTime", oldTime);
        params.put("appChoice", appChoice);
        params.put("pageSize", "" + pageSize);
        return params;
    }

    /**
     * 请求频道的数据
     *
     * @param action
     *            请求需要的动作 0:下来刷新 1:上滑加载
     * @param size
     *            请求的数量
     */
    public void loadTopics(final int action, int size) {
        // The guard drops concurrent calls, including chained auto-load calls made while a request
        // is still running.
        if (loading) {
            return;
        }
        loading = true;
        Activity activity = getActivity();
        if (activity != null) {
            if (StringUtils.isEmpty(channelKey)) {
                Toast.makeText(activity, "获取帖子列表失败", Toast.LENGTH_LONG).show();
                return;
            }
            //构建请求参数
            final HashMap<String, String> params = buildParams(action, size);
            VolleyService.newInstance("https://api.newsfeed.example/ec/bbs/app/v170/bbsHeadLine.htm")
                    //服务器返回的是一个json对象，需要根据返回内容中status的值，再解析成不能的对象
                    .setDataParse(false)
                    .setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String url) {
                            return params;
                        }
                    })
                    .setResponse(new IResponse() {
                        @Override
                        public void onSuccess(String url, final String result, Object o) {
                            // Forwards to the typed overload. When o is null, the body below
                            // parses TopicListAPI itself from result.
                            onSuccess(url, result, (TopicListAPI) o);
                        }
                        public void onSuccess(final String url, final String result, final TopicListAPI api) {

                            // Analytics is sent before the status is checked. Older-page events
                            // carry pageIndex, capped to the "3+" suffix when it is above 3.
                            if (action == 0) {
                                String pullRefreshTopicEvent = channelKey + "_module_refresh";
                                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), pullRefreshTopicEvent);
                                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), pullRefreshTopicEvent);
                            }
                            else {
                                String pullToRefreshPageNumberKey = channelKey + "_module_pull_refresh_page" + (pageIndex > 3 ? "3+" : ""+pageIndex);
                                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), pullToRefreshPageNumberKey);
                                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), pullToRefreshPageNumberKey);
                            }

                            // Cleared before the status handling so the chained loadTopics(1, …)
                            // calls below and in handleResponse pass the loading guard.
                            loading = false;
                            requestDone = 1;//网络数据请求完成
                            String statusCode = JsonUtils.getStatusCode(result);
                            if (StringUtils.isNotEmpty(statusCode)) {
                                if (statusCode.equals("200")) {
                                    TopicListAPI topicListAPI = api;
                                    if (topicListAPI == null) {
                                        topicListAPI = JsonUtils.fromJson(result, TopicListAPI.class);
                                    }
                                    handleResponse(url, result, topicListAPI, action);
                                }
                                else if (statusCode.equals("205")) {
                                    if (action == 0) {
                                        if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                                            needAutoLoad = true;
                                            loadTopics(1, pageSize);
                                        }
                                        else {
                                            if (topics.size() < pageSize) {
                                                //有一定时间信息的前提下，若当前没有足够的历史信息，重新加载
                                                needAutoLoad = true;
                                                loadTopics(1, pageSize);
                                            } else {
                                                //显示新的NewCountTip
                                                newCountTipView.showCount(0, 0, animateTip);
                                            }
                                        }
                                    }
                                    else {
                                        FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
                                        hasMorePages = false;
                                    }
                                } else {
                                    FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
                                }
                            }
                            else {
                                FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
                            }

                            //更新主题列表页
                            updateViews();
                        }

                        @Override
                        public void onFailure(String url, int statusCode, String message) {
                            loading = false;

                            // A failed older-page request puts the footer back to Normal, so
                            // scrolling to the end can try again.
                            if (recyclerView != null) {
                                if (action != 0) {
                                    FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
                                }
                                updateViews();
                            }

                            if (action == 0) {
                                String pullRefreshTopicEvent = channelKey + "_module_refresh";
                                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), pullRefreshTopicEvent);
                                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), pullRefreshTopicEvent);
                            }
                            else {
                                String pullToRefreshPageNumberKey = channelKey + "_module_pull_refresh_page" + (pageIndex > 3 ? "3plus" : ""+pageIndex);
                                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), pullToRefreshPageNumberKey);
                                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), pullToRefreshPageNumberKey);
                            }
                        }
                    })
                    .setCache(null)
                    .doGet();
        }
    }

    /**
     * 接口返回数据后，把数据反序列化成实体类，并做处理
     * */
    private void handleResponse(String url, String result, TopicListAPI topicListAPI, int action) {

        // Returns when no view was created, for example when a response arrives for a fragment
        // whose views were never built.
        if (recyclerView == null) {
            return;
        }

        if (topicListAPI == null || topicListAPI.getAppBbsTopicViews() == null) {
            updateViews();
            return;
        }
        List<BbsTopicView> bbsTopicViews = topicListAPI.getAppBbsTopicViews();

        //1.获取最新消息
        if (action == 0) {
            // An empty newer-topics batch only updates the views; the stored times and the cache
            // are left unchanged.
            if (bbsTopicViews.isEmpty()) {
                updateViews();
            } else {
                //新数据不足10条且频道还没有更新时间时，自动加载下一页
                if (bbsTopicViews.size() < 10 && StringUtils.isEmpty(strategyKey.getNewTime())) {
                    needAutoLoad = true;
                    showNewCountTip = false;
                }

                mergeTopics(result, bbsTopicViews,
                        topicListAPI.getNormalNewTime(),
                        topicListAPI.getMaxTime(),
                        topicListAPI.getMinTime());
                // mergeTopics skipped updateViews for this case. The chained request's callback
                // updates the views instead, while the footer shows Loading meanwhile.
                if (needAutoLoad) {
                    FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Loading, null);
                    loadTopics(1, pageSize);
                }
            }
        }
        //2.获取历史消息
        else {
            // Older-topics path. A batch shorter than pageSize, such as 15 of 20, marks the end of
            // the list in the footer, although hasMorePages stays true.
            pageIndex++;

            if (bbsTopicViews.isEmpty() || bbsTopicViews.size() < pageSize) {
                //当前页没有数据或数量达不到一页，不显示转圈加载
                FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
            }
            else {
                //显示底部"加载更多..."
                FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
            }
            needAutoLoad = false;

            // Each non-empty older batch moves oldTime back to its minTime, so the next page
            // continues from there.
            if (!bbsTopicViews.isEmpty()) {
                //已有旧条目
                String minTime = topicListAPI.getMinTime();
                if (StringUtils.isNotEmpty(minTime)) {
                    strategyKey.setOldTime(minTime);
                }
                //首次拿到网络数据时，清除失效的缓存条目
                if (fromCache && cacheClearStage < 2) {
                    fromCache = false;
                    if (StringUtils.isEmpty(strategyKey.getNewTime())
                            || DateUtils.isExpired(strategyKey.getNewTime(), DateUtils.getCurrentTime())) {
                        topics.clear();
                    }
                    cacheClearStage = 2;
                }

                if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                    String maxTime = topicListAPI.getMaxTime();
                    strategyKey.setNewTime(maxTime);
                }
                //列表未超过缓存上限时才保存整个列表
                boolean saveToCache = topics.size() <= 100;

                //3.新条目和旧条目加入主题列表
                topics.addAll(bbsTopicViews);
                // The first page came through this path, so the initial-page tip is turned off for
                // good.
                if (initialPageRequested) {
                    initialPageRequested = false;
                    showNewCountTip = false;
                }

                //保存到SQLite
                if (saveToCache) {
                    //从topics取数据，而非topicListAPI.getBbsTopicViews()
                    persistTopics(topics);
                }
                else {
                    // The record's data field still holds the last serialized list, so this update
                    // only moves the times forward.
                    StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
                    dao.update(strategyKey);
                }
            }
            //更新主题列表页
            updateViews();
        }
    }

    /**
     * 合并新主题列表和旧主题
     *
     * @param newTopics 新获取的主题
     * @param normalNewTime 仅在频道key是“app100”时保存
     * @param maxTime 返回数据中的最新时间
     * @param minTime 返回数据中的最早时间
     */
    public void mergeTopics(String result, List<BbsTopicView> newTopics,
                               String normalNewTime, String maxTime, String minTime) {

        //获取频道key缓存的newTime oldTime
        StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
        // Reloads the record, so the fields set here start from what is stored in the database and
        // not from earlier changes made only in memory.
        strategyKey = dao.findByKey(channelKey);
        if (strategyKey == null) {
            strategyKey = new StrategyKey();
            strategyKey.setId(channelKey);
            strategyKey.setKey(channelKey);
            dao.insert(strategyKey);
        }
        if (channelKey.equals("app100")) {
            strategyKey.setNormalNewTime(normalNewTime);
        }
        //只要获取到MaxTime就合并条目
        if (StringUtils.isNotEmpty(maxTime)) {

            //判断主题列表数据是否来自于缓存条目
            if (fromCache && cacheClearStage < 2) {
                fromCache = false;
                //清除失效缓存，重新展示列表
                if (StringUtils.isEmpty(strategyKey.getNewTime()) || DateUtils.isExpired(strategyKey.getNewTime(), DateUtils.getCurrentTime())) {
                    topics.clear();
                }
                cacheClearStage = 2;
            }

            //频道第一次获取更新
            if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                //记录最新的频道更新时间
                strategyKey.setNewTime(maxTime);
            }

            //本地记录的最新时间与返回的相同或更早
            if (strategyKey.getNewTime().equals(maxTime) || DateUtils.isBefore(strategyKey.getNewTime(), maxTime, "yyyy-MM-dd HH:mm:ss")) {
                //记录最新的频道更新时间
                strategyKey.setNewTime(maxTime);
                if (StringUtils.isEmpty(strategyKey.getOldTime())) {
                    strategyKey.setOldTime(minTime);
                }
                if (strategyKey.getOldTime().equals(minTime) || DateUtils.isBefore(minTime, strategyKey.getOldTime(), "yyyy-MM-dd HH:mm:ss")) {
                    strategyKey.setOldTime(minTime);
                }
            }
            //否则只更新旧时间
            else {
                strategyKey.setOldTime(minTime);
            }
            dao.update(strategyKey);

            //把新的数据增加到列表的最前面
            topics.addAll(0, newTopics);
            //由新条目提示条触发的刷新不再显示提示
            if (fromNewCountTip) {
                fromNewCountTip = false;
            }
            else {
                // For the initial request, the tip is shown only if showNewCountTip still allows
                // it. When it does not, initialPageRequested stays set until the older-page path
                // clears it.
                if (initialPageRequested) {
                    if (showNewCountTip) {
                        initialPageRequested = false;
                        newCountTipView.showCount(2, newTopics.size(), animateTip);
                    }
                } else {
                    newCountTipView.showCount(0, newTopics.size(), animateTip);
                }
            }
            //保存到SQLite
            persistTopics(topics);

            // Skipped while an auto-load is pending, because handleResponse immediately starts the
            // older-page request whose callback redraws the list.
            if (!needAutoLoad) {
                //更新主题列表页
                updateViews();
            }
        }
    }

    /**
     * 保存到SQLite
     */
    private void persistTopics(ArrayList<BbsTopicView> topics) {
        // Serializes at most the first 100 topics as a TopicListAPI under "appBbsTopicViews", the
        // field onActivityCreated reads back.
        ArrayList<BbsTopicView> data = new ArrayList<BbsTopicView>();
        if (topics.size() <= 100) {
            data.addAll(topics);
        }
        else {
            data.addAll(topics.subList(0, 100));
        }
        TopicListAPI topicListAPI = new TopicListAPI();
        topicListAPI.setAppBbsTopicViews(data);
        strategyKey.setData(JsonUtils.toJson2(topicListAPI));

        // The row is written only when the fragment is added or detached. Otherwise the serialized
        // list stays on the in-memory record until a later update writes it. The application
        // context is used, so the write does not need the activity.
        boolean isAdded = isAdded();
        boolean isDetached = isDetached();
        if (isAdded || isDetached) {
            StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
            dao.update(strategyKey);
        }
    }

    /**
     * 刷新页面
     */
    private void updateViews() {
        // Does nothing once the fragment has no activity, so late responses after detaching change
        // no views.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 停止刷新
                pullToRefreshView.onRefreshComplete();
                topicAdapter.setTopics(topics);
                // While a request is still running, visibility is left alone so a chained load
                // does not flash the reload layout. When idle, an empty list shows the reload
                // layout and a non-empty one shows the list; either way the progress bar is
                // hidden.
                if (!loading) {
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

    /**
     * Reacts to reaching the end of the list. Nothing happens while the footer already shows
     * Loading, or while another request is running even though more pages exist. Without more
     * pages, it only shows the end footer.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore(View v) {
            super.onLoadMore(v);

            if (FooterStateHelper.getFooterState(recyclerView) != FooterState.LoadState.Loading) {
                if (hasMorePages) {
                    if (!loading) {
                        FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Loading, null);
                        loadNextPage();
                    }
                }
                else {
                    FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
                }
            }
        }
    };

}
