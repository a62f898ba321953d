/*
 * Shows a pull-to-refresh, paged list of expert video topics under the interview header, with a
 * featured list drawn ahead of the regular topics. Two StrategyKey rows, one under forumKey and
 * one under interviewKey, hold paging times (newTime, oldTime) and the last list as JSON. On
 * creation their times are cleared if they predate today. View creation restores the cached lists,
 * fetches featured topics and starts a refresh after 200 ms. Refresh (loadType 0) and load-more
 * (loadType 1) both go through loadTopics, guarded by the loading flag, then handleTopicResponse,
 * which moves the stored time window and caches up to 100 topics. Each change redraws through
 * mergeTopicLists.
 */
package com.landanex.headline.ui.daren;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter.video.VideoDarenAdapter;
import com.landanex.headline.bean.strategy.StrategyKey;
import com.landanex.headline.bean.video.VideoTopic;
import com.landanex.headline.bean.video.VideoTopicListAPI;
import com.landanex.headline.callback.PagingScrollListener;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.StrategyKeyDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.recycler.FooterState;
import com.landanex.headline.ui.common.recycler.FooterStateHelper;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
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

/**
 * 达人视频 Fragment
 * 视频类型的的版块
 */
public class DarenVideoFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private PullToRefreshRecyclerView refreshLayout;
    private View rootView;
    private VideoDarenAdapter videoAdapter;
    private StrategyKeyDao strategyDao;
    /**
     * videoStrategy is the stored row for forumKey (paging times plus cached regular topics);
     * interviewStrategy is the row for interviewKey holding featured topics. Many methods re-read
     * them from a DAO, so these fields hold whichever copy was fetched last.
     */
    private StrategyKey videoStrategy, interviewStrategy;
    private DarenHeaderView headerView;
    private String forumKey, lastRefreshTime, interviewKey;

    private ArrayList<String> topicNames = new ArrayList<>();
    /**
     * Regular topics, with refresh pages prepended and load-more pages appended; the source of the
     * JSON cached in videoStrategy.
     */
    private ArrayList<VideoTopic> videoTopics = new ArrayList<>();
    private ArrayList<VideoTopic> featuredTopics = new ArrayList<>();
    /**
     * Display list rebuilt by mergeTopicLists, holding featuredTopics first and then videoTopics.
     */
    private ArrayList<VideoTopic> mergedTopics = new ArrayList<>();

    /**
     * loading keeps loadTopics from starting overlapping requests. fromCache is set when a list
     * was restored from the database, so the first server page can decide whether to keep it.
     */
    private boolean loading = false, fromCache;

    /**
     * retryFromStart marks a refresh that got too little data and chained a load-more; while it is
     * set, a short load-more page leaves the footer Normal instead of TheEnd. firstPageLoad
     * switches the next refresh page size to 10.
     */
    boolean retryFromStart = false, firstPageLoad = false, firstPageDone = false, hasNewerTopic;

    /**
     * Page size for load-more requests and the footer helper; refreshes use a smaller size chosen
     * in buildTopicParams.
     */
    private int pageSize = 20;
    /**
     * pageNo only feeds analytics event names. cacheLoadCount reaches 2 once the restored list has
     * been checked against a server page, so that check runs once.
     */
    int pageNo = 1, cacheLoadCount = 0;
    public int pageState;
    boolean showNoMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stale paging times are cleared before onCreateView runs, so the first load-more and
        // featured requests start from the current time instead of an earlier day's bounds.
        strategyDao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());

        forumKey = "videoInterview";
        interviewKey = "videoInterviewTab";
        resetExpiredVideoKey();
        resetExpiredTabKey();
    }

    /**
     * Clears newTime and oldTime of the regular-topic row when newTime falls before today's date,
     * keeping its cached data. Example: a row last refreshed yesterday gets both times emptied.
     * The row is written back even when nothing changed; a missing row stays missing.
     */
    private void resetExpiredVideoKey() {
        lastRefreshTime = "";
        videoStrategy = strategyDao.findByKey(forumKey);
        if (videoStrategy != null) {
            if (StringUtils.isNotEmpty(videoStrategy.getNewTime()) && DateUtils.isBeforeDate(videoStrategy.getNewTime(),
                    DateUtils.currentDate())) {
                videoStrategy.setNewTime("");
                videoStrategy.setOldTime("");
            }

            strategyDao.update(videoStrategy);
        }
    }

    /**
     * Same expiry rule as resetExpiredVideoKey, applied to the featured row under interviewKey.
     */
    private void resetExpiredTabKey() {
        lastRefreshTime = "";
        interviewStrategy = strategyDao.findByKey(interviewKey);
        if (interviewStrategy != null) {
            if (StringUtils.isNotEmpty(interviewStrategy.getNewTime()) && DateUtils.isBeforeDate(
                    interviewStrategy.getNewTime(), DateUtils.currentDate())) {
                interviewStrategy.setNewTime("");
                interviewStrategy.setOldTime("");
            }
            strategyDao.update(interviewStrategy);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused if the view is recreated, but the header,
        // adapter and listeners are built anew on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_darenvideo, container, false);
        }
        headerView = new DarenHeaderView(getContext(), null);

        videoAdapter = new VideoDarenAdapter(getContext(), videoTopics, forumKey, "recommend");

        // initRefreshLayout must run before setupRecyclerView, which uses the recyclerView it
        // obtains. videoAdapter must exist before the restores, because they call mergeTopicLists.
        initRefreshLayout();
        setupRecyclerView();

        // Cached featured and regular topics are shown at once; the network calls that follow
        // replace them.
        restoreCachedFeatured();
        restoreCachedTopics();
        loadFeaturedTopics();

        // Puts the list into a visible refreshing state shortly after the view is returned, rather
        // than during creation.
        endRefreshDelayed(refreshLayout);
        return rootView;
    }

    /**
     * After 200 ms, posted on the given view, puts refreshLayout (not the parameter) into its
     * refreshing state.
     */
    private void endRefreshDelayed(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.prepareRefreshing();
                refreshLayout.setRefreshing();
            }
        }, 200);
    }

    /**
     * Fetches featured topics once per view creation. Failure is ignored, so the list restored
     * from cache stays.
     */
    private void loadFeaturedTopics() {
        // The requested 10 is replaced inside buildFeaturedParams: by 10 only when firstPageLoad
        // is set, otherwise by a random 5 to 8.
        final HashMap<String, String> params = buildFeaturedParams(0, 10);

        VolleyService.newInstance("https://api.newsapp.example/api/v2/expert/video/perfect.htm").setDataParse(false).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse<VideoTopicListAPI>() {
            @Override
            public void onSuccess(String statusCode, String responseString, VideoTopicListAPI obj) {
                handleResponse(statusCode, responseString, obj);
            }

            @Override
            public void onFailure(String responseString, int statusCode, String statusCodeMessage) {

            }

            // Also clears loading and sets pageState, fields that loadTopics shares. The list is
            // parsed from responseString rather than taken from obj.
            public void handleResponse(String statusCode, String responseString, VideoTopicListAPI obj) {
                loading = false;
                pageState = 1;
                String status = JsonUtils.getStatusCode(responseString);
                if (StringUtils.isNotEmpty(status) && status.equals("200")) {
                    VideoTopicListAPI response = JsonUtils.fromJson(responseString, VideoTopicListAPI.class);
                    if (response.getVideoTopicViews() != null) {
                        // Replaces the featured list with the server's list, then redraws and
                        // caches it; a null list keeps the previous one.
                        featuredTopics = (ArrayList<VideoTopic>) response.getVideoTopicViews();
                        mergeTopicLists();
                        saveFeaturedCache(featuredTopics);
                    }
                }
            }

        }).doGet();


    }

    /**
     * Rebuilds the display list with featured topics first, and is called after every change to
     * either list. Example: 3 featured and 20 regular topics give 23 rows, with the featured ones
     * on top.
     */
    private void mergeTopicLists() {
        mergedTopics.clear();
        mergedTopics.addAll(0, featuredTopics);
        mergedTopics.addAll(videoTopics);
        videoAdapter.setTopics(mergedTopics);
    }


    private void setupRecyclerView() {

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        // The header is added through LoadMoreAdapter, which wraps videoAdapter, so the interview
        // row scrolls with the topics.
        LoadMoreAdapter adapter = new LoadMoreAdapter(videoAdapter);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        // The footer set up next casts getContext() to Activity, so the fragment must be attached
        // to an Activity when this runs.
        recyclerView.setLayoutManager(layoutManager);

        //设置底部，并应用LoadState.Normal状态
        FooterStateHelper.setFooterViewState((Activity) getContext(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
    }

    private void initRefreshLayout() {
        refreshLayout = (PullToRefreshRecyclerView) rootView.findViewById(R.id.pullToRefreshRecyclerView);
        // A pull reloads the topics from the start and the header's interviews together; featured
        // topics are not reloaded here.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshFromStart();
                headerView.loadInterviews();
            }
        });

        recyclerView = refreshLayout.getRefreshableView();
        // Reaching the end of the list triggers load-more with the fixed page size of 20.
        recyclerView.setOnScrollListener(new PagingScrollListener() {
            @Override
            public void loadMore() {
                super.loadMore();
                loadNextPage();
            }
        });

    }

    /**
     * Restores the regular list from videoStrategy's JSON only when nothing is in memory, reading
     * the videoTopicViews field that saveTopicsCache writes. On a parse error the list stays as it
     * was and fromCache is not set.
     */
    private void restoreCachedTopics() {
        if (videoTopics.isEmpty()) {
            videoStrategy = strategyDao.findByKey(forumKey);
            String data = null;
            if (videoStrategy != null) {
                data = videoStrategy.getData();
            }

            if (!TextUtils.isEmpty(data)) {
                try {
                    ArrayList<VideoTopic> cachedTopics = JsonUtils.fromJsonArrayField(data, new TypeToken<ArrayList<VideoTopic>>() {
                    }.getType(), "videoTopicViews");
                    fromCache = true;

                    videoTopics.clear();
                    videoTopics.addAll(cachedTopics);
                    mergeTopicLists();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("11", StringUtils.getStackTraceString(e));
                }
            }
        }
    }


    /**
     * Featured counterpart of restoreCachedTopics, reading JSON written by saveFeaturedCache. It
     * also sets fromCache, which the regular-topic paging reads.
     */
    private void restoreCachedFeatured() {
        if (featuredTopics.isEmpty()) {
            interviewStrategy = strategyDao.findByKey(interviewKey);
            String data = null;
            if (interviewStrategy != null) {
                data = interviewStrategy.getData();
            }

            if (!TextUtils.isEmpty(data)) {
                try {
                    ArrayList<VideoTopic> cachedTopics = JsonUtils.fromJsonArrayField(data, new TypeToken<ArrayList<VideoTopic>>() {
                    }.getType(), "videoTopicViews");
                    fromCache = true;

                    featuredTopics.clear();
                    featuredTopics.addAll(cachedTopics);
                    mergeTopicLists();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("11", StringUtils.getStackTraceString(e));
                }
            }
        }


    }

    /**
     * Load-more request (loadType 1) using the field page size.
     */
    public void loadNextPage() {
        loadTopics(1, pageSize);
    }

    /**
     * Refresh request (loadType 0) that resets the pageNo used in analytics names; it is skipped
     * until the view exists.
     */
    public void refreshFromStart() {
        if (recyclerView != null) {
            pageNo = 1;
            loadTopics(0, pageSize);
        }
    }

    /**
     * Single entry for refresh (loadType 0) and load-more (1), returning at once while a request
     * is in flight. Each callback clears loading first, which lets it chain a follow-up load-more
     * through this method.
     */
    public void loadTopics(final int loadType, final int pageSize) {
        if (loading) {
            return;
        }
        this.loading = true;
        if (StringUtils.isEmpty(forumKey)) {
            Toast.makeText(SKGHeadlineApplication.getInstance(), "获取帖子列表失败", Toast.LENGTH_LONG).show();
            return;
        }

        // The footer shows Loading while the request runs; the response handling sets it again.
        FooterStateHelper.setFooterViewState((Activity) getContext(), recyclerView, pageSize, FooterState.LoadState.Loading, null);

        final HashMap<String, String> params = buildTopicParams(loadType, pageSize);

        VolleyService.newInstance("https://api.newsapp.example/api/v2/expert/video.htm").setDataParse(false).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse<VideoTopicListAPI>() {
            @Override
            public void onSuccess(String statusCode, String responseString, VideoTopicListAPI obj) {
                handleResponse(statusCode, responseString, obj);
            }

            @Override
            public void onFailure(String responseString, int statusCode, String statusCodeMessage) {
                loading = false;
                if (recyclerView != null) {
                    finishLoading();
                }
                // Failure reports the same event names as success. Example: forumKey
                // videoInterview on a load-more with pageNo 5 reports
                // videoInterview_module_pull_refresh_page3plus, while pageNo 2 gives
                // videoInterview_module_pull_refresh_page2.
                if (loadType == 0) {
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "" + forumKey + "_module_refresh");
                    Analytics.reportEvent((SKGHeadlineApplication.getInstance()), "" + forumKey + "_module_refresh");
                } else {
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "" + forumKey
                            + "_module_pull_refresh_page" + (pageNo > 3 ? "3plus" : "" + pageNo));
                    Analytics.reportEvent((SKGHeadlineApplication.getInstance()), "" + forumKey + "_module_pull_refresh_page" + (pageNo >
                            3 ? "3plus" : "" + pageNo));
                }
            }

            public void handleResponse(String statusCode, String responseString, VideoTopicListAPI obj) {
                loading = false;
                pageState = 1;
                // Status is read from the raw JSON. A missing status, or one other than 200, only
                // changes the footer on load-more, and a failed refresh keeps the current list.
                String status = JsonUtils.getStatusCode(responseString);
                if (StringUtils.isNotEmpty(status)) {
                    //返回数据正确执行
                    if (status.equals("200")) {
                        // A refresh that the server answered drops the in-memory list and wipes the
                        // stored times and cached JSON; a failed one leaves them as they were.
                        if (loadType == 0) {
                            // Makes sure the row exists before its times and data are cleared.
                            videoStrategy = strategyDao.findByKey(forumKey);
                            if (videoStrategy == null) {
                                videoStrategy = new StrategyKey();
                                videoStrategy.setId(forumKey);
                                videoStrategy.setKey(forumKey);
                                strategyDao.insert(videoStrategy);
                            }

                            videoTopics.clear();
                            videoStrategy.setNewTime("");
                            videoStrategy.setOldTime("");
                            videoStrategy.setData("");

                            strategyDao.update(videoStrategy);
                        }
                        // obj may be null here, so the body is parsed from responseString as a
                        // fallback.
                        VideoTopicListAPI response = obj;
                        if (null == response) {
                            response = JsonUtils.fromJson(responseString, VideoTopicListAPI.class);
                        }
                        // A non-empty page reports analytics, then goes to handleTopicResponse; an
                        // empty one is handled below as no data.
                        if (response.getVideoTopicViews() != null && response.getVideoTopicViews().size() > 0) {
                            if (loadType == 0) {
                                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "" + forumKey + "_module_refresh");
                                Analytics.reportEvent((SKGHeadlineApplication.getInstance()), "" + forumKey + "_module_refresh");
                            } else {
                                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "" + forumKey
                                        + "_module_pull_refresh_page" + (pageNo > 3 ? "3plus" : "" + pageNo));
                                Analytics.reportEvent((SKGHeadlineApplication.getInstance()), "" + forumKey + "_module_pull_refresh_page" + (pageNo >
                                        3 ? "3plus" : "" + pageNo));
                            }
                            handleTopicResponse(statusCode, responseString, response, loadType);
                        } else {//空白数据
                            // An empty refresh chains a load-more with retryFromStart set,
                            // whatever newTime holds; loading was cleared above, so the nested
                            // call is not blocked.
                            if (loadType == 0) {
                                if (StringUtils.isEmpty(videoStrategy.getNewTime())) {
                                    retryFromStart = true;
                                    loadTopics(1, DarenVideoFragment.this.pageSize);
                                } else {
                                    retryFromStart = true;
                                    loadTopics(1, DarenVideoFragment.this.pageSize);
                                }
                            } else {

                                // On load-more, an empty page ends the list.
                                FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.TheEnd);
                            }
                        }
                    } else { //返回数据错误区分刷新和加载更多
                        if (loadType == 1) {
                            FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.TheEnd);
                        }
                    }
                } else {
                    if (loadType == 1) {
                        FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.TheEnd);
                    }
                }
                // Runs after any nested loadTopics call has been issued; it redraws the merged
                // list and ends the pull indicator.
                finishLoading();
            }
        }).setCache(null)
                .doGet();
    }


    /**
     * Also makes sure a row exists for forumKey. Only the local pageSize is changed here, never
     * the field.
     */
    private HashMap<String, String> buildTopicParams(final int loadtype, int pageSize) {
        StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
        videoStrategy = dao.findByKey(forumKey);
        if (videoStrategy == null) {
            videoStrategy = new StrategyKey();
            videoStrategy.setId(forumKey);
            videoStrategy.setKey(forumKey);
            dao.insert(videoStrategy);
        }
        String newTime = "", oldTime = "";
        // A refresh pages from the current time and a load-more pages backward from oldTime, or
        // from the current time when oldTime is empty.
        if (loadtype == 0) {
            newTime = DateUtils.currentDateTime();
            if (firstPageLoad) {
                pageSize = 10;
                firstPageLoad = false;
                firstPageDone = true;
            } else {
                Random random = new Random();
                // nextInt(8) yields 0 to 7, % 4 folds that to 0 to 3, and + 5 gives a refresh size
                // of 5 to 8. Example: 6 % 4 = 2, so 7 topics are requested.
                int randomInt = random.nextInt(8) % 4 + 5;
                pageSize = randomInt;
            }

        } else {
            // A stored oldTime, the minimum time of the last loaded page, continues the list below
            // it. An empty oldTime, on a new row or after a refresh cleared it, starts from now.
            if (StringUtils.isEmpty(videoStrategy.getOldTime())) {
                oldTime = DateUtils.currentDateTime();
            } else {
                oldTime = videoStrategy.getOldTime();
            }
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
     * Builds featured-list params under interviewKey: newTime is the stored value or now, oldTime
     * is always empty, and a non-refresh call asks for page size 0. The page size follows the same
     * 5-to-8 rule as buildTopicParams and shares firstPageLoad and firstPageDone with it, so
     * whichever runs first consumes the first-page flag.
     */
    private HashMap<String, String> buildFeaturedParams(final int loadtype, int pageSize) {
        StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
        interviewStrategy = dao.findByKey(interviewKey);
        if (interviewStrategy == null) {
            interviewStrategy = new StrategyKey();
            interviewStrategy.setId(interviewKey);
            interviewStrategy.setKey(interviewKey);
            dao.insert(interviewStrategy);
        }
        String newTime = "";
        if (loadtype == 0) {
            if (StringUtils.isEmpty(interviewStrategy.getNewTime())) {
                newTime = DateUtils.currentDateTime();
            } else {
                newTime = interviewStrategy.getNewTime();
            }
            if (firstPageLoad) {
                pageSize = 10;
                firstPageLoad = false;
                firstPageDone = true;
            } else {
                Random random = new Random();
                int randomInt = random.nextInt(8) % 4 + 5;
                pageSize = randomInt;
            }

        } else {
            pageSize = 0;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("forumKey", interviewKey);
        params.put("callType", "app");
        params.put("newTime", newTime);
        params.put("oldTime", "");
        params.put("pageSize", pageSize + "");
        return params;
    }

    /**
     * Applies a parsed page and does nothing once the view is gone. A refresh page is saved at the
     * top through saveTopicPage and may chain a load-more. A load-more page is appended, moves
     * oldTime back and sets the footer.
     */
    private void handleTopicResponse(String statusCode, String responseString, VideoTopicListAPI obj, int loadType) {
        if (recyclerView == null) {
            return;
        }

        if (obj == null || obj.getVideoTopicViews() == null) {
            if (loadType == 0) {
                if (StringUtils.isEmpty(videoStrategy.getNewTime())) {
                    retryFromStart = true;
                    showNoMore = false;
                    loadTopics(1, pageSize);
                } else {
                    finishLoading();
                }
            } else {
                finishLoading();
            }
            return;
        }

        List<VideoTopic> topics = obj.getVideoTopicViews();
        if (loadType == 0) {  //刷新
            if (!topics.isEmpty()) {
                // Example: a refresh returning 7 topics while the stored newTime is empty sets
                // retryFromStart, so after saving, a load-more fetches older topics.
                if (topics.size() < 10) {//返回数据没有达到最大值
                    if (StringUtils.isEmpty(videoStrategy.getNewTime())) {
                        retryFromStart = true;
                        showNoMore = false;
                    }
                }

                saveTopicPage(responseString, topics, obj.getNormalNewTime(), obj.getMaxTime(), obj.getMinTime());

                // retryFromStart was decided above from newTime before saveTopicPage filled it in.
                if (retryFromStart) {
                    loadTopics(1, pageSize);
                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.Loading);

                } else {
                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.Normal);
                }
            } else {//空白
                if (StringUtils.isEmpty(videoStrategy.getNewTime())) {
                    retryFromStart = true;
                    showNoMore = false;
                    loadTopics(1, pageSize);
                } else {
                    finishLoading();
                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.Normal);
                }
            }

        } else { //加载更多
            // Counts completed load-more pages for analytics naming.
            pageNo++;
            // A page shorter than pageSize means no more data, except right after a chained
            // refresh, where the footer stays Normal. Example: 12 topics against a page size of 20
            // show TheEnd.
            if (topics.isEmpty() || topics.size() < pageSize) {
                if (retryFromStart) {
                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.Normal);
                } else {
                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.TheEnd);
                }
            } else {
                FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.Normal);
            }

            // The chained-refresh exemption covers only the first load-more after it.
            retryFromStart = false;
            if (!topics.isEmpty()) {
                String oldinTime = obj.getMinTime();
                if (StringUtils.isNotEmpty(oldinTime)) {
                    // The next load-more pages backward from this page's minimum time.
                    videoStrategy.setOldTime(oldinTime);
                }

                // On the first server page after a cache restore, the cached list is dropped when
                // no newTime is known or it predates today; otherwise new topics are appended
                // after it. Setting cacheLoadCount to 2 keeps this to one run; saveTopicPage does
                // the same for refreshes.
                if (fromCache && cacheLoadCount < 2) {
                    fromCache = false;
                    if (StringUtils.isEmpty(videoStrategy.getNewTime()) || DateUtils.isBeforeDate(videoStrategy.getNewTime(), DateUtils.currentDate())) {
                        videoTopics.clear();
                    }
                    cacheLoadCount = 2;
                }

                // newTime takes this page's maxTime only while it is still empty, as when
                // load-more runs before any refresh has set it.
                if (StringUtils.isEmpty(videoStrategy.getNewTime())) {
                    String maxTime = obj.getMaxTime();
                    videoStrategy.setNewTime(maxTime);
                }

                int topocsize = videoTopics.size();
                boolean shouldSave;
                // Size is measured before appending, so a list of 100 is still saved after growing
                // to 120. Past 100, only the paging times are written and the cached JSON stays as
                // last saved.
                if (topocsize <= 100) {
                    shouldSave = true;
                } else {
                    shouldSave = false;
                }
                videoTopics.addAll(topics);

                if (firstPageDone) {
                    firstPageDone = false;
                    showNoMore = false;
                }

                if (shouldSave) {
                    //保存缓存数据
                    saveTopicsCache(videoTopics);
                } else {
                    StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
                    dao.update(videoStrategy);
                }
            }

            finishLoading();
        }

    }

    /**
     * Redraws both lists and ends the pull indicator as requests complete.
     */
    private void finishLoading() {
        mergeTopicLists();
        refreshLayout.onRefreshComplete();
    }


    /**
     * Prepends a refresh page and widens the stored window; nothing changes when maxtime is empty.
     * newTime becomes maxtime when empty, equal, or earlier per DateUtils.isEarlier, and oldTime
     * then becomes mintime when empty, equal, or mintime is earlier. If the stored newTime is not
     * earlier than maxtime, oldTime is set to mintime outright.
     */
    public void saveTopicPage(String responseString, List<VideoTopic> topics, String normalnNewtime, String maxtime, String mintime) {
        StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
        videoStrategy = dao.findByKey(forumKey);
        if (videoStrategy == null) {
            videoStrategy = new StrategyKey();
            videoStrategy.setId(forumKey);
            videoStrategy.setKey(forumKey);
            dao.insert(videoStrategy);
        }


        if (forumKey.equals("app100")) {
            videoStrategy.setNormalNewTime(normalnNewtime);
        }

        if (StringUtils.isNotEmpty(maxtime)) {
            if (fromCache && cacheLoadCount < 2) {
                fromCache = false;
                if (StringUtils.isEmpty(videoStrategy.getNewTime()) || DateUtils.isBeforeDate(videoStrategy.getNewTime(), DateUtils.currentDate())) {
                    videoTopics.clear();
                }
                cacheLoadCount = 2;
            }

            if (StringUtils.isEmpty(videoStrategy.getNewTime())) {
                videoStrategy.setNewTime(maxtime);
            }

            // Example: a stored newTime at 10:00 and a maxtime at 11:00 on the same day move
            // newTime to 11:00; both are compared in yyyy-MM-dd HH:mm:ss form.
            if (videoStrategy.getNewTime().equals(maxtime) || DateUtils.isEarlier(videoStrategy.getNewTime(), maxtime, "yyyy-MM-dd HH:mm:ss")) {
                videoStrategy.setNewTime(maxtime);

                if (StringUtils.isEmpty(videoStrategy.getOldTime())) {
                    videoStrategy.setOldTime(mintime);
                }
                if (videoStrategy.getOldTime().equals(mintime) || DateUtils.isEarlier(mintime, videoStrategy.getOldTime(), "yyyy-MM-dd HH:mm:ss")) {
                    videoStrategy.setOldTime(mintime);
                }
            } else {
                videoStrategy.setOldTime(mintime);
            }

            dao.update(videoStrategy);

            // Inserting at index 0 puts the refresh page above older topics.
            videoTopics.addAll(0, topics);
            if (hasNewerTopic) {
                hasNewerTopic = false;
            } else if (firstPageDone && showNoMore) {
                firstPageDone = false;

            }
            saveTopicsCache(videoTopics);
        }


    }

    /**
     * Serializes at most the first 100 topics into videoStrategy's data as a VideoTopicListAPI,
     * the shape restoreCachedTopics reads. Example: 130 topics store items 0 to 99. videoStrategy
     * must already be set.
     */
    private void saveTopicsCache(ArrayList<VideoTopic> videoTopics) {
        ArrayList<VideoTopic> videoTopicCache = new ArrayList<VideoTopic>();
        if (videoTopics.size() <= 100) {
            videoTopicCache.addAll(videoTopics);
        } else {
            videoTopicCache.addAll(videoTopics.subList(0, 100));
        }

        VideoTopicListAPI videoTopicListAPI = new VideoTopicListAPI();
        videoTopicListAPI.setVideoTopicViews(videoTopicCache);
        videoStrategy.setData(JsonUtils.toJson2(videoTopicListAPI));
        StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
        dao.update(videoStrategy);
    }

    /**
     * Featured counterpart of saveTopicsCache, writing into interviewStrategy, which
     * buildFeaturedParams set before the request.
     */
    private void saveFeaturedCache(List<VideoTopic> topics) {
        ArrayList<VideoTopic> videoTopicCache = new ArrayList<VideoTopic>();
        if (topics.size() <= 100) {
            videoTopicCache.addAll(topics);
        } else {
            videoTopicCache.addAll(topics.subList(0, 100));
        }

        VideoTopicListAPI videoTopicListAPI = new VideoTopicListAPI();
        videoTopicListAPI.setVideoTopicViews(videoTopicCache);
        interviewStrategy.setData(JsonUtils.toJson2(videoTopicListAPI));
        StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
        dao.update(interviewStrategy);
    }
}
