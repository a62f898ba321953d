/*
 * Shows a pull-to-refresh, paged list of video topics for the user's interest keys, and persists
 * the list and a time window in the StrategyKey row for moduleName. On start the persisted JSON
 * fills the list, then loadPage(0) asks for newer topics (newTime) and loadPage(1) pages back in
 * time (oldTime). Both build their query in buildParams and end in handleResponse, which prepends
 * through mergeNewTopics or appends through appendPage. topics and topicIds are shared by every
 * path and must change together, since topicIds drives the dedup of each response. requestByKeys
 * runs a separate search whose result replaces the whole list.
 */
package com.landanex.headline.ui.strategy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter2.VideoInterestAdapter;
import com.landanex.headline.bean.strategy.StrategyKey;
import com.landanex.headline.bean.video.VideoTopic;
import com.landanex.headline.bean.video.VideoTopicListAPI;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.StrategyKeyDao;
import com.landanex.headline.db.dao.VideoForumMemberDao;
import com.landanex.headline.callback.PagingScrollListener;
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
import com.landanex.headline.ui.home.InterestVideoHeader;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class InterestFragment extends BaseFragment {
    PullToRefreshRecyclerView refreshView;
    RecyclerView recyclerView;
    private VideoInterestAdapter adapter;
    /**
     * Backing list handed to the adapter in onCreateView; every path changes it in place, and
     * topicIds must stay in step with it.
     */
    private ArrayList<VideoTopic> topics = new ArrayList<>();
    /**
     * Set by loadPage and cleared at the start of each response handler; while true, loadPage
     * returns without sending a request.
     */
    private boolean isLoading = false;
    /**
     * True once persisted topics were parsed into the list; together with cacheStage below 2 it
     * lets the first network page decide whether to clear them.
     */
    private boolean cacheLoaded;
    String moduleName = "interest";
    /**
     * newTime and oldTime bound the span of topics already fetched, and data holds the cached list
     * JSON; several methods reload it from the database, replacing this reference.
     */
    StrategyKey strategyKey;
    boolean pendingReset;
    String keyString = "";
    /**
     * Page size for older-page requests and for the end-of-list test in appendPage; refresh
     * requests send a size chosen in buildParams instead.
     */
    int pageSize = 20;
    /**
     * Counts loaded older pages; it is read only to label analytics events.
     */
    int pageIndex = 1;
    /**
     * Set in onCreate so the first refresh asks for 10 topics and marks initialPending.
     */
    boolean initialRequest = false;
    boolean initialPending = false;
    /**
     * Set when a refresh finds no stored newTime (status 205 or fewer than 10 topics);
     * handleResponse then chains an older page, and appendPage clears it.
     */
    boolean needMore = false;
    /**
     * 2 in secondary mode, 1 otherwise; both success handlers reset it to 1.
     */
    public int listMode;
    boolean secondaryMode = false;
    HashMap<String, String> params = new HashMap<>();
    boolean hasMore = true;
    /**
     * Skips while the footer already shows Loading; otherwise shows Loading and fetches an older
     * page unless a load is running, or shows the end footer when hasMore is false.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);
            if (FooterStateHelper.getFooterState(recyclerView) == FooterState.LoadState.Loading) {
                return;
            }
            if (hasMore) {
                if (!isLoading) {
                    FooterStateHelper.showFooter(getActivity(), recyclerView, pageSize, FooterState.LoadState.Loading, null);
                    loadMore();
                }
            } else {
                FooterStateHelper.showFooter(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
            }
        }
    };
    /**
     * Set to 2 once a network page has replaced the cached list.
     */
    int cacheStage = 0;
    /**
     * Number of keys sent in the last request. requestByKeys divides the topic count by it when it
     * is above 0.
     */
    int keyCount = 1;
    ArrayList<String> keyList = new ArrayList<>();
    /**
     * Cleared when a first refresh brings too little new data or an older page arrives during the
     * initial phase; mergeNewTopics ends initialPending only while this is still true.
     */
    boolean refreshable = true;
    /**
     * Ids of the topics in the list, used to drop duplicates from each response before it is
     * merged.
     */
    ArrayList<String> topicIds = new ArrayList<>();
    /**
     * Gates the scroll listener; cleared when an older page returns fewer than pageSize topics and
     * set again by requestByKeys.
     */
    boolean canLoadMore = true;

    public void setSecondaryMode(boolean mode) {
        this.secondaryMode = mode;
        if (secondaryMode) {
            listMode = 2;
        } else {
            listMode = 1;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        StrategyKeyDao dao = new StrategyKeyDao(getActivity());
        strategyKey = dao.findByKey(moduleName);
        //一天之后清理持久数据
        if (strategyKey != null) {
            // When the stored newTime falls on an earlier day than today, both bounds are cleared
            // so buildParams starts again from the current time.
            if (StringUtils.isNotEmpty(strategyKey.getNewTime())) {
                if (DateUtils.isBeforeDay(strategyKey.getNewTime(), DateUtils.currentDate())) {
                    strategyKey.setNewTime("");
                    strategyKey.setOldTime("");
                }
            }
            dao.update(strategyKey);
        }
        initialRequest = true;
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // The wrapper adds the header and footer around the topic adapter; adapter, headerView and
        // recyclerView must already exist from onCreateView.
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        loadMoreAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(loadMoreAdapter);
        FooterStateHelper.showFooter(getActivity(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                headerView.loadTopics(getContext());
                refresh();
            }
        });
        //load cache
        if (topics.isEmpty()) {
            StrategyKeyDao dao = new StrategyKeyDao(getActivity());
            String data = null;
            strategyKey = dao.findByKey(moduleName);
            if (strategyKey != null) {
                data = strategyKey.getData();
            }
            // Parses the videoTopicViews array from the JSON that saveTopics wrote; cacheLoaded is
            // set only after parsing returns, so a failed parse leaves it false.
            if (!TextUtils.isEmpty(data)) {
                try {
                    ArrayList<VideoTopic> resultList = JsonUtils.fromJsonArrayField(data, new TypeToken<ArrayList<VideoTopic>>() {
                    }.getType(), "videoTopicViews");
                    cacheLoaded = true;
                    topics.clear();
                    topicIds.clear();
                    if (resultList != null) {
                        topics.addAll(resultList);
                        for (VideoTopic topic : resultList) {
                            topicIds.add(topic.getId());
                        }
                    }
                    adapter.setData(topics);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.verbose("11", StringUtils.getStackTraceString(e));
                }
            }
        }
        // The first refresh starts even when cached topics are shown; its result is merged above
        // them.
        loadPage(0, pageSize);
    }

    /**
     * Ensures the StrategyKey row exists and builds the query. Type 0 sends newTime (stored value
     * or now) and type 1 sends oldTime (stored value or now); the other time goes out as an empty
     * string.
     */
    private HashMap<String, String> buildParams(int type, int pageSize) {
        StrategyKeyDao dao = new StrategyKeyDao(getActivity());
        strategyKey = dao.findByKey(moduleName);
        if (strategyKey == null) {
            strategyKey = new StrategyKey();
            strategyKey.setId(moduleName);
            strategyKey.setKey(moduleName);
            dao.insert(strategyKey);
        }
        HashMap<String, String> map = null;
        String newTime = "";
        String oldTime = "";
        if (type == 0) {
            if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                newTime = DateUtils.currentTime();
            } else {
                newTime = strategyKey.getNewTime();
            }
            // The first refresh after onCreate asks for 10 topics; later refreshes pick 5 to 8,
            // since nextInt(8) gives 0..7, % 4 gives 0..3, plus 5. Only this request's size
            // changes, not the field.
            if (initialRequest) {
                initialRequest = false;
                initialPending = true;
                pageSize = 10;
            } else {
                pageSize = new Random().nextInt(8) % 4 + 5;
            }
        } else {
            if (StringUtils.isEmpty(strategyKey.getOldTime())) {
                oldTime = DateUtils.currentTime();
            } else {
                oldTime = strategyKey.getOldTime();
            }
        }
        String sid = PrefsHelper.with(getActivity()).getString("sid");
        map = new HashMap<>();
        // Rebuilt here from the merged key list so requestByKeys can work out topics per key.
        keyCount = 0;
        String keys = PrefsHelper.getInstance().getString("role");
        VideoForumMemberDao videoForumMemberDao = new VideoForumMemberDao(SKGHeadlineApplication.getInstance());
        ArrayList<String> forumKeyList = videoForumMemberDao.findAllForumKeys();
        // Role keys are semicolon-separated and join the forum keys without duplicates; e.g. forum
        // keys a,b with role "b;c" give keys "a,b,c" and keyCount 3.
        if (StringUtils.isNotEmpty(keys)) {
            String[] keyArray = keys.split(";");
            for (String key : keyArray) {
                if (!forumKeyList.contains(key)) {
                    forumKeyList.add(key);
                }
            }
        }
        keyString = "";
        if (forumKeyList != null && !forumKeyList.isEmpty()) {
            for (String key : forumKeyList) {
                keyString = keyString + key + ",";
                keyCount++;
            }
            // Drops the trailing comma; with no keys, keyString stays empty and keyCount stays 0.
            keyString = keyString.substring(0, keyString.length() - 1);
        }
        map.put("keys", keyString);
        if (!StringUtils.isEmpty(sid)) {
            map.put("sid", sid);
        }
        map.put("callType", "app");
        map.put("newTime", newTime);
        map.put("oldTime", oldTime);
        map.put("pageSize", "" + pageSize);
        return map;
    }

    /**
     * Runs only once the view exists; resets the analytics page counter and asks for topics newer
     * than the stored newTime.
     */
    public void refresh() {
        if (recyclerView != null) {
            pageIndex = 1;
            loadPage(0, pageSize);
        }
    }

    /**
     * Searches by the given comma-separated keys and replaces the whole list with the answer. It
     * does not check isLoading, so it can run beside a loadPage request.
     */
    public void requestByKeys(String searchKeys) {
        if (recyclerView != null) {
            canLoadMore = true;
            int newCount = keyCount;
            String[] searchKeysArray = searchKeys.split(",");
            if (searchKeysArray != null) {
                newCount += searchKeysArray.length;
            } else {
                searchKeysArray = new String[0];
                newCount = 0;
            }
            // Scales the page to the topics shown per key: e.g. 40 topics over keyCount 4 gives 10
            // each, so 3 search keys ask for 30; the result is held between 10 and 60.
            int pageSize = keyCount > 0 ? this.topics.size() / keyCount : 0;
            int newPageSize = pageSize * searchKeysArray.length;
            if (newPageSize < 10) {
                newPageSize = 10;
            }
            if (newPageSize > 60) {
                newPageSize = 60;
            }
            final HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("keys", searchKeys);
            requestParams.put("sid", "");
            requestParams.put("callType", "app");
            requestParams.put("newTime", "");
            // Sends the stored newTime as oldTime with an empty newTime; strategyKey here is the
            // copy that onCreate, buildParams or mergeNewTopics last set.
            requestParams.put("oldTime", strategyKey.getNewTime());
            requestParams.put("pageSize", "" + newPageSize);
            // The count now adds the search keys to the previous total, so the next call divides
            // by the larger number.
            keyCount = newCount;
            VolleyService.newInstance("https://api.videoapp.example/ec/video/v190/videoTopics/interest.htm").setDataParse(false).setRequest(new IRequest() {
                @Override
                public HashMap<String, String> getParams(String url) {
                    return requestParams;
                }
            }).setResponse(new IResponse() {
                @Override
                public void onSuccess(String url, String jo, Object ret) {
                    onTopicsLoaded(url, jo, (VideoTopicListAPI) ret);
                }

                public void onTopicsLoaded(String url, String response, VideoTopicListAPI localObject) {
                    isLoading = false;
                    listMode = 1;
                    String status = JsonUtils.getStatusCode(response);
                    if (StringUtils.isNotEmpty(status)) {
                        if (status.equals("200")) {
                            VideoTopicListAPI result;
                            if (localObject == null) {
                                result = JsonUtils.fromJson(response, VideoTopicListAPI.class);
                            } else {
                                result = localObject;
                            }

                            if (result != null && result.getVideoTopicViews() != null) {
                                List<VideoTopic> videoTopics = result.getVideoTopicViews();
                                // A search result replaces the list and topicIds together, so
                                // later dedup checks the new ids.
                                topics.clear();
                                topicIds.clear();
                                topics.addAll(videoTopics);
                                for (VideoTopic topic : videoTopics) {
                                    topicIds.add(topic.getId());
                                }
                                // A search answer ends the initial phase only when needMore was
                                // already set.
                                if (initialPending && needMore) {
                                    initialPending = false;
                                }
                                saveTopics(topics);
                            }
                        }
                        // Runs for any non-empty status, not only 200, then scrolls back to the
                        // first item.
                        refreshUi();
                        RecyclerView view = refreshView.getRefreshableView();
                        view.smoothScrollToPosition(0);
                    }
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg) {
                    isLoading = false;
                    if (recyclerView != null) {
                        refreshUi();
                    }
                }
            }).doGet();
        }
    }

    //"0-init 1-load more"
    public void loadPage(int type, int pageSize) {
        // Returns at once while another loadPage request is in flight.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (getActivity() == null) {
            return;
        }
        // The footer uses the pageSize argument, while buildParams may still change the size sent
        // for type 0.
        FooterStateHelper.showFooter(getActivity(), recyclerView, pageSize, FooterState.LoadState.Loading, null);
        final HashMap<String, String> requestParams = buildParams(type, pageSize);
        VolleyService.newInstance("https://api.videoapp.example/ec/video/v190/videoTopics/interest.htm").setDataParse(false).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return requestParams;
            }
        }).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String jo, Object ret) {
                onTopicsLoaded(url, jo, (VideoTopicListAPI) ret);
            }

            public void onTopicsLoaded(String url, String response, VideoTopicListAPI localObject) {
                // Cleared before any chained loadPage below, which would otherwise stop at the
                // isLoading check.
                isLoading = false;
                listMode = 1;
                String status = JsonUtils.getStatusCode(response);
                if (StringUtils.isNotEmpty(status)) {
                    if (status.equals("200")) {
                        VideoTopicListAPI result;
                        // Uses the object VolleyService already parsed when there is one, else
                        // parses the raw response here.
                        if (localObject == null) {
                            result = JsonUtils.fromJson(response, VideoTopicListAPI.class);
                        } else {
                            result = localObject;
                        }
                        if (type == 0) {
                            MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), moduleName + "_module_refresh");
                            Analytics.reportEvent(SKGHeadlineApplication.getInstance(), moduleName + "_module_refresh");
                        } else {
                            // The page label is pageIndex for pages 1 to 3 and "5+" above that.
                            MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), moduleName + "_module_pull_refresh_page" + (pageIndex > 3 ? "5+" : ("" + pageIndex)));
                            Analytics.reportEvent(SKGHeadlineApplication.getInstance(), moduleName + "_module_pull_refresh_page" + (pageIndex > 3 ? "5+" : ("" + pageIndex)));
                        }
                        handleResponse(url, response, result, type);
                    } else if (status.equals("205")) {
                        if (type == 0) {
                            if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                                needMore = true;
                                loadPage(1, InterestFragment.this.pageSize);
                            } else if (topics.size() < InterestFragment.this.pageSize) {
                                if (needMore) {
                                    loadPage(1, InterestFragment.this.pageSize);
                                } else {
                                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.TheEnd);
                                }
                            }
                        } else {
                            FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.TheEnd);
                        }
                    } else {
                        // Any other or empty status marks the list end; refreshUi still runs after
                        // every success callback.
                        FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.TheEnd);
                    }
                } else {
                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.TheEnd);
                }
                refreshUi();
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg) {
                isLoading = false;
                if (recyclerView != null) {
                    // Back to Normal so a later scroll can trigger another try.
                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.Normal);
                    refreshUi();
                }
                if (type == 0) {
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), moduleName + "_module_refresh");
                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), moduleName + "_module_refresh");
                } else {
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), moduleName + "_module_pull_refresh_page" + (pageIndex > 3 ? "3plus" : ("" + pageIndex)));
                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), moduleName + "_module_pull_refresh_page" + (pageIndex > 3 ? "3plus" : ("" + pageIndex)));
                }
            }
        }).setCache(null).doGet();
    }

    /**
     * Routes a 200 answer: type 0 merges new topics at the top, type 1 appends older ones. Returns
     * when the view is gone, since the footer calls need recyclerView.
     */
    private void handleResponse(String url, String response, VideoTopicListAPI result, int type) {
        if (recyclerView == null) {
            return;
        }
        if (result == null || result.getVideoTopicViews() == null) {
            refreshUi();
            return;
        }
        List<VideoTopic> videoTopics = result.getVideoTopicViews();
        if (type == 0) {
            if (!videoTopics.isEmpty()) {
                // A first refresh (no stored newTime) with fewer than 10 topics sets needMore, so
                // an older page follows the merge; refreshable is cleared so mergeNewTopics leaves
                // initialPending set for appendPage.
                if (videoTopics.size() < 10) {
                    if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                        needMore = true;
                        refreshable = false;
                    }
                }
                mergeNewTopics(response, videoTopics, result.getNormalNewTime(), result.getMaxTime(), result.getMinTime());
                //没有数据情况下继续向前刷
                if (needMore) {
                    loadPage(1, pageSize);
                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.Loading);
                } else {
                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.Normal);
                }
            } else {
                // An empty refresh with no stored newTime pages back instead; with a stored
                // newTime the list is kept as it is.
                if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                    loadPage(1, pageSize);
                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.Loading);
                } else {
                    refreshUi();
                    FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.Normal);
                }

            }
        } else {
            appendPage(result, videoTopics);
        }
    }

    /**
     * Appends an older page below the list, moves oldTime down to the page's minTime for the next
     * request, and persists the result.
     */
    private void appendPage(VideoTopicListAPI result, List<VideoTopic> videoTopics) {
        pageIndex++;
        // A page shorter than the field pageSize (20 by default) means no older topics remain;
        // e.g. 12 topics stop further scroll loads.
        if (videoTopics.isEmpty() || videoTopics.size() < pageSize) {
            canLoadMore = false;
            FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.TheEnd);
        } else {
            FooterStateHelper.setFooterState(recyclerView, FooterState.LoadState.Normal);
        }
        needMore = false;
        if (!videoTopics.isEmpty()) {
            String minTime = result.getMinTime();
            if (StringUtils.isNotEmpty(minTime)) {
                strategyKey.setOldTime(minTime);
            }
            // Runs at most once, since both cacheLoaded and cacheStage change whether or not the
            // list is cleared.
            if (cacheLoaded && cacheStage < 2)
            //has cache,but new load so replace the cached data
            {
                cacheLoaded = false;
                //除非新时间是当天否则全部重新刷新
                if (StringUtils.isEmpty(strategyKey.getNewTime())
                        || DateUtils.isBeforeDay(strategyKey.getNewTime(),
                        DateUtils.currentDate())) {
                    topics.clear();
                    topicIds.clear();
                }
                cacheStage = 2;
            }
            if (StringUtils.isEmpty(strategyKey.getNewTime())) {
                String newTime = result.getMaxTime();
                strategyKey.setNewTime(newTime);
            }
            // Measured before the new topics are added: at 100 or fewer the list is saved in full
            // (saveTopics keeps the first 100), above that only the times are written.
            boolean saveToCache = false;
            if (topics.size() <= 100) {
                saveToCache = true;
            }
            // Removes already listed ids from the response list itself, so only new topics are
            // appended and topicIds grows in step.
            Iterator<VideoTopic> iter = videoTopics.listIterator();
            while (iter.hasNext()) {
                VideoTopic topic = iter.next();
                if (topicIds.contains(topic.getId())) {
                    iter.remove();
                } else {
                    topicIds.add(topic.getId());
                }
            }
            topics.addAll(videoTopics);
            // An older page arriving during the initial phase ends it and clears refreshable as
            // well.
            if (initialPending) {
                initialPending = false;
                refreshable = false;
            }
            if (saveToCache) {
                saveTopics(topics);
            } else {
                StrategyKeyDao strategyKeyDao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
                strategyKeyDao.update(strategyKey);
            }
        }
        refreshUi();
    }

    /**
     * Prepends topics from a refresh, widens the stored time window, and persists both. Reloading
     * strategyKey first replaces the in-memory copy with the stored row.
     */
    public void mergeNewTopics(String response, List<VideoTopic> videoTopicViews, String normalTime, String maxTime, String minTime) {
        com.landanex.headline.db.dao.StrategyKeyDao dao = new com.landanex.headline.db.dao.StrategyKeyDao(SKGHeadlineApplication.getInstance());
        strategyKey = dao.findByKey(moduleName);

        if (strategyKey == null) {
            strategyKey = new com.landanex.headline.bean.strategy.StrategyKey();
            strategyKey.setId(moduleName);
            strategyKey.setKey(moduleName);
            dao.insert(strategyKey);
        }
        if (moduleName.equals("app100")) {
            strategyKey.setNormalNewTime(normalTime);
        }
        // With no maxTime the response changes nothing: no window update and no topics merged.
        if (!com.landanex.headline.utils.StringUtils.isNotEmpty(maxTime)) {
            return;
        }

        if (cacheLoaded && cacheStage < 2)
        //has cache,but new load so replace the cached data
        {
            cacheLoaded = false;
            //除非新时间是当天否则全部重新刷新
            if (StringUtils.isEmpty(strategyKey.getNewTime())
                    || DateUtils.isBeforeDay(strategyKey.getNewTime(),
                    DateUtils.currentDate())) {
                topics.clear();
                topicIds.clear();
            }
            cacheStage = 2;
        }
        if (com.landanex.headline.utils.StringUtils.isEmpty(strategyKey.getNewTime())) {
            strategyKey.setNewTime(maxTime);
        }
        // If the stored newTime is later than maxTime, only oldTime moves to minTime. Otherwise
        // newTime becomes maxTime and oldTime moves to minTime only when minTime is equal or
        // earlier; e.g. stored 08:00 to 10:00 with a response of 09:30 to 11:00 gives 08:00 to
        // 11:00.
        if (!strategyKey.getNewTime().equals(maxTime)
                && !com.landanex.headline.utils.DateUtils.isBefore(strategyKey.getNewTime(), maxTime, "yyyy-MM-dd HH:mm:ss")) {
            strategyKey.setOldTime(minTime);
        } else {
            strategyKey.setNewTime(maxTime);
            if (com.landanex.headline.utils.StringUtils.isEmpty(strategyKey.getOldTime())) {
                strategyKey.setOldTime(minTime);
            }
            if (strategyKey.getOldTime().equals(minTime)
                    || DateUtils.isBefore(minTime, strategyKey.getOldTime(), "yyyy-MM-dd HH:mm:ss")) {
                strategyKey.setOldTime(minTime);
            }
        }
        dao.update(strategyKey);
        // New ids go to the front of topicIds; their order does not matter, since topicIds is only
        // searched with contains.
        Iterator<VideoTopic> iter = videoTopicViews.listIterator();
        while (iter.hasNext()) {
            VideoTopic topic = iter.next();
            if (topicIds.contains(topic.getId())) {
                iter.remove();
            } else {
                topicIds.add(0, topic.getId());
            }
        }
        // Keeps the response order and puts the whole batch above the existing topics.
        topics.addAll(0, videoTopicViews);
        // pendingReset is consumed once; otherwise initialPending ends only while refreshable is
        // still true.
        if (pendingReset) {
            pendingReset = false;
        } else {
            if (initialPending && refreshable) {
                initialPending = false;
            }
        }
        saveTopics(topics);
    }

    /**
     * Serializes at most the first 100 topics into strategyKey data, in the shape that
     * onActivityCreated parses. The row is written only while the fragment is added or detached.
     */
    private void saveTopics(ArrayList<VideoTopic> topics) {
        ArrayList<VideoTopic> subList = new ArrayList<>();
        if (topics.size() <= 100) {
            subList.addAll(topics);
        } else {
            subList.addAll(topics.subList(0, 100));
        }
        VideoTopicListAPI videoTopicListAPI = new VideoTopicListAPI();
        videoTopicListAPI.setVideoTopicViews(subList);
        strategyKey.setData(JsonUtils.toJson2(videoTopicListAPI));
        if (isAdded() || isDetached()) {
            StrategyKeyDao dao = new StrategyKeyDao(SKGHeadlineApplication.getInstance());
            dao.update(strategyKey);
        }
    }

    private InterestVideoHeader headerView;

    /**
     * Creates the views and adapter that onActivityCreated then wires up; the adapter receives the
     * topics list itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newhot, null);
        headerView = new InterestVideoHeader(getContext(), null);
        adapter = new VideoInterestAdapter(getActivity(), topics, moduleName, "interest");
        refreshView = (PullToRefreshRecyclerView) view
                .findViewById(R.id.pullToRefreshListView);
        recyclerView = refreshView.getRefreshableView();
        // Scroll paging asks for an older page only while canLoadMore holds; the isLoading check
        // in loadPage drops repeats while a request runs.
        recyclerView.setOnScrollListener(new PagingScrollListener() {
            @Override
            public void loadMore() {
                super.loadMore();
                if (canLoadMore) {
                    InterestFragment.this.loadMore();
                }
            }
        });
        return view;
    }

    /**
     * 当visibilty改变的时候调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Uses the field pageSize, so appendPage's end test compares against the size that was
     * requested.
     */
    public void loadMore() {
        loadPage(1, pageSize);
    }

    /**
     * Posts to the UI thread so any response callback can call it; does nothing once the fragment
     * has no activity.
     */
    private void refreshUi() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
                adapter.setData(topics);
            }
        });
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

    private long resumeTime;
    private long pauseTime;

    @Override
    public void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        MobclickAgent.onPageEnd("interest_enter");
        Analytics.reportPageEnd("interest_enter");
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // The value is the milliseconds between pauseTime and resumeTime, narrowed to int.
        int sec = (int) (resumeTime - pauseTime);
        MobclickAgent.onEventValue(getContext(), "gonglue_module_enter", null, sec);
        MobclickAgent.onPageStart("interest_enter");
        Analytics.reportPageStart("interest_enter");
    }
}
