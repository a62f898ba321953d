/*
 * Shows two lists inside a pull-to-refresh scroll view: a 5-column grid of we-media entries filled
 * by loadWeMedia and a 2-column grid of choice subscriptions filled by loadJingxuan. When the view
 * is created, each loader first shows any cached JSON from VolleyDataCache, then sends a Volley
 * GET whose success callback refills the same backing list and hands it to the adapter.
 * Pull-to-refresh and refresh() rerun both loaders without the cache step. Only the subscription
 * request's callbacks stop the refresh spinner. Page-view start and end go to two analytics
 * services as the fragment resumes and pauses.
 */
package com.landanex.headline.ui.strategy;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.headline.R;
import com.landanex.headline.adapter2.ExpertAdapter;
import com.landanex.headline.adapter2.SubscribeAdapter;
import com.landanex.headline.bean.friends.AppBbsWeMediaViews;
import com.landanex.headline.bean.friends.AppBbsWeMediaViewsInfo;
import com.landanex.headline.bean.strategy.JingxuanBean;
import com.landanex.headline.component.ScrollStopScrollView;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshMyScrollView;
import com.landanex.headline.ui.view.NoscrollRecycleview;
import com.landanex.headline.ui.view.SpanGridLayoutManager;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的精选 Fragment
 */
public class MySelectFragment extends BaseFragment {

    private NoscrollRecycleview darenRecycler;
    private NoscrollRecycleview jingxuanRecycler;
    private ExpertAdapter darenAdapter;
    private SubscribeAdapter jingxuanAdapter;
    /**
     * Backing list for jingxuanAdapter; the cache path and the network callback both clear and
     * refill this same instance before passing it to setData.
     */
    private List<JingxuanBean.BbsSubscribeViewsBean> jingxuanList = new ArrayList<>();
    private int pageIndex = 0;
    /**
     * Backing list for darenAdapter, shared by the cache path and by every page of loadWeMedia;
     * page 1 replaces its contents, later pages append to them.
     */
    private List<AppBbsWeMediaViewsInfo> weMediaList = new ArrayList<AppBbsWeMediaViewsInfo>();

    private PullToRefreshMyScrollView pullToRefresh;
    private ScrollStopScrollView scrollView;
    SelectListener listener;
    public boolean needRefresh;

    /**
     * Forces a reload by setting the flag and then taking the same path as refreshIfNeeded.
     */
    public void refresh(){
        needRefresh = true;
        refreshIfNeeded();
    }

    /**
     * Reloads both lists from the network only, skipping the cache; the flag stays set after
     * loading, so each later call reloads again. pullToRefresh is null until onCreateView has run,
     * which the null check guards.
     */
    public void refreshIfNeeded(){
        if(needRefresh){
            if(pullToRefresh!=null){
                pullToRefresh.setRefreshing();
            }
            loadJingxuan(false);
            loadWeMedia(1,false);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myselect, container, false);
        pullToRefresh = (PullToRefreshMyScrollView) view.findViewById(R.id.pullToRefresh_myScrollView);
        darenRecycler = (NoscrollRecycleview) view.findViewById(R.id.daren_recyclerView);
        jingxuanRecycler = (NoscrollRecycleview) view.findViewById(R.id.jinxuan_recyclerView);
        // A pull starts the same network-only reload as refreshIfNeeded.
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollStopScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollStopScrollView> refreshView) {
                loadWeMedia(1,false);
                loadJingxuan(false);
            }
        });
        scrollView = pullToRefresh.getRefreshableView();
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        // Focus is allowed in touch mode, and the scroll view takes focus before any of its
        // children.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // 达人列表
        darenAdapter = new ExpertAdapter(getContext());
        darenRecycler.setLayoutManager(new SpanGridLayoutManager(getContext(), 5));
        darenRecycler.setAdapter(darenAdapter);
        darenAdapter.setActionListener(listener);
        // 精选列表
        jingxuanAdapter = new SubscribeAdapter(getContext());
        jingxuanRecycler.setLayoutManager(new SpanGridLayoutManager(getContext(), 2));
        jingxuanRecycler.setAdapter(jingxuanAdapter);
        // A spacing of 6 puts 3 on each side of the gap between the two columns; see
        // SpacingItemDecoration.
        jingxuanRecycler.addItemDecoration(new SpacingItemDecoration(6));
        // Initial load for both lists: cached content first, then a network request.
        loadJingxuan(true);
        loadWeMedia(1,true);
        return view;
    }


    private void loadJingxuan(Boolean needCache) {
        final String url = "https://api.newsapp.example/ec/bbs/app/v190/findChoiceSubscribes.htm";
        final HashMap<String, String> params = new HashMap<>();
        // The cache entry is keyed by this URL and the empty parameter map.
        VolleyDataCache cacheFM = new VolleyDataCache(url, params);
        if (needCache) {
            String fmCachedData = cacheFM.queryCacheData(url);
            JingxuanBean tempBean = JsonUtils.fromJson(fmCachedData, JingxuanBean.class);
            List<JingxuanBean.BbsSubscribeViewsBean> tempList = new ArrayList<>();
            if (tempBean != null) {
                tempList = tempBean.getBbsSubscribeViews();
            }
            // Cached data is shown when the string is non-empty and parses to a non-null list, so
            // an empty cached list still clears the current items.
            if (StringUtils.isNotEmpty(fmCachedData) && tempList != null) {
                jingxuanList.clear();
                jingxuanList.addAll(tempList);
                jingxuanAdapter.setData(jingxuanList);
            }
        }

        // Sent with a plain doGet; cacheFM is never handed to this request.
        VolleyService.newInstance(url)
                .setTypeClass(JingxuanBean.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse() {
                    @Override
                    public void onSuccess(String url, String result, Object bean) {
                        handleJingxuanResponse(url, result, (JingxuanBean) bean);
                    }

                    public void handleJingxuanResponse(String url, String result, JingxuanBean response) {
                        if (response != null) {
                            List<JingxuanBean.BbsSubscribeViewsBean> tempList = response.getBbsSubscribeViews();
                            // A missing or empty list leaves the items already shown in place.
                            if (tempList != null && !tempList.isEmpty()) {
                                jingxuanList.clear();
                                jingxuanList.addAll(tempList);
                                jingxuanAdapter.setData(jingxuanList);
                            }
                            Log.e("videoTopicViews", response + "");

                        }
                        // Runs whether or not the response parsed, and again on failure below,
                        // which ends the spinner started by a pull or by refreshIfNeeded.
                        pullToRefresh.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg) {
                        pullToRefresh.onRefreshComplete();
                    }
                }).doGet();
    }


    private void loadWeMedia(final int page, boolean needCache) {
        final HashMap<String, String> params = new HashMap<String, String>();
        // sid comes from stored preferences, and page and pageSize are sent as strings, with four
        // entries asked for per page.
        params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
        params.put("page", page + "");
        params.put("pageSize", 4 + "");
        // region 1. load cached data
        final String url = "https://api.newsapp.example/ec/bbs/app/v170/bbsSubscribes.htm";
        // The cache is keyed on the bbsSubscribes URL plus these params, while the request below
        // goes to getWeMedia; page 1 refreshes this same cache entry.
        VolleyDataCache cacheFM = new VolleyDataCache(url, params);
        // Only page 1 reads the cache, and unlike loadJingxuan an empty cached list is ignored
        // here.
        if (page == 1 && needCache) {
            String fmCachedData = cacheFM.queryCacheData(url);
            AppBbsWeMediaViews tempBean = JsonUtils.fromJson(fmCachedData, AppBbsWeMediaViews.class);
            List<AppBbsWeMediaViewsInfo> tempList = new ArrayList<>();
            if (tempBean != null) {
                tempList = tempBean.getAppBbsWeMediaViews();
            }
            if (StringUtils.isNotEmpty(fmCachedData) && tempList != null && !tempList.isEmpty()) {
                weMediaList.clear();
                weMediaList.addAll(tempList);
                // An empty entry follows the real items; with pageSize 4 that makes 5 entries, one
                // full row of the 5-column grid.
                weMediaList.add(new AppBbsWeMediaViewsInfo());
                darenAdapter.setItems(weMediaList);
            }
        }
        // endregion

        // region 2. issue new request
        VolleyService volleyService = VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/weMedia/v170/getWeMedia.htm")
                .setTypeClass(AppBbsWeMediaViews.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse() {
                    @Override
                    public void onSuccess(String url, String result, Object bean) {
                        handleWeMediaResponse(url, result, (AppBbsWeMediaViews) bean);
                    }

                    public void handleWeMediaResponse(String url, String result, AppBbsWeMediaViews response) {
                        Log.e("onSuccess", "" + (response != null ? response.getAppBbsWeMediaViews() : null));
                        if (null != response) {
                            ArrayList<AppBbsWeMediaViewsInfo> tempList = response.getAppBbsWeMediaViews();
                            if (tempList != null && !tempList.isEmpty()) {
                                // 如果是第1页，先清空list
                                if (page == 1) {
                                    weMediaList.clear();
                                }
                                // Later pages append their items plus another empty entry, so each
                                // loaded page ends with its own blank entry.
                                weMediaList.addAll(tempList);
                                weMediaList.add(new AppBbsWeMediaViewsInfo());
                                darenAdapter.setItems(weMediaList);
                            }
                        }
                    }

                    // Failure does nothing, so the list keeps its current items and the spinner is
                    // left to loadJingxuan.
                    @Override
                    public void onFailure(String url, int errorNo, String strMsg) {
                    }
                });
        // Page 1 goes through doGetAndRefreshCache with cacheFM, so a successful first page
        // updates the entry read on the next cached load.
        if (page == 1) {
            volleyService.doGetAndRefreshCache(cacheFM);
        } else {
            // 翻页请求不使用cache
            volleyService.setCache(null).doGet();
        }
        // endregion
    }


    /// 两列间距的Decoration
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Default that the constructor argument always replaces.
         */
        int spacing = 6;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            jingxuanAdapter.getItemCount();
            // Position parity picks the column: with spacing 6, position 0 gets right 3 and
            // position 1 gets left 3, giving a 6-pixel gap, and every item gets 6 below it. A view
            // with no adapter position reports -1, whose remainder -1 falls into the second
            // branch.
            int itemPosition = parent.getChildAdapterPosition(view);
            outRect.top = 0;
            outRect.bottom = spacing;
            if (itemPosition % 2 == 0) {
                outRect.right = spacing / 2;
                outRect.left = 0;
            } else if (itemPosition % 2 != 0) {
                outRect.right = 0;
                outRect.left = spacing / 2;
            }
        }
    }

    /**
     * Only stores the listener; onCreateView hands it to darenAdapter, so it must be set before
     * the view is created for the adapter to receive it.
     */
    public void setSecondaryMode(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page view under the same key that onResume starts, in both analytics services.
        MobclickAgent.onPageEnd("select_enter");
        Analytics.reportPageEnd("select_enter");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page view that onPause closes.
        MobclickAgent.onPageStart("select_enter");
        Analytics.reportPageStart("select_enter");
    }
}
