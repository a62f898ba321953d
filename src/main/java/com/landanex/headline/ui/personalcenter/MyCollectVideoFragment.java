/*
 * Shows the favourited videos in a two-column grid with pull-to-refresh and paging at the bottom.
 * A pull, or the programmatic refresh posted from onCreateView, empties the list and calls
 * loadVideos for page 1. Scrolling calls loadVideos for the next page through scrollListener. Each
 * response passes through onLoadFinished, which clears the loading flag and resets the footer, and
 * then showVideos, which appends the page, gives the whole list to the adapter and uses the page
 * size to decide whether more pages exist. The fields loading, hasMore and page are shared by
 * these paths, so neither listener starts a request while one is pending.
 */
package com.landanex.headline.ui.personalcenter;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.MyCollectVideoAdapter;
import com.landanex.headline.bean.personalcenter.MyCollectVideoBean;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.recycler.FooterState;
import com.landanex.headline.ui.common.recycler.FooterStateHelper;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.recycler.LoadMoreListener;
import com.landanex.headline.ui.common.recycler.SectionSpanSizeLookup;
import com.landanex.headline.ui.common.recycler.SpanLayoutManager;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏-收藏视频
 */

public class MyCollectVideoFragment extends BaseFragment {

    PullToRefreshRecyclerView refreshView;
    RecyclerView recyclerView;

    private MyCollectVideoAdapter adapter;
    MemberViewDao userDao;//用户信息数据操作类
    LoadMoreAdapter footerAdapter = null;
    /**
     * Next 1-based page to request; it advances only after a full page arrives, and a
     * pull-to-refresh puts it back to 1.
     */
    int page = 1;
    int pageSize = 10;

    /**
     * Every video received since the last refresh; each page is appended here and this whole list
     * is handed to the adapter, so the adapter sees the accumulated data rather than only the
     * latest page.
     */
    List<MyCollectVideoBean.VideoTopicViewsBean> videoTopics = new ArrayList<>();

    /**
     * Set by loadVideos and cleared by onLoadFinished; both the refresh listener and the scroll
     * listener check it before starting a request.
     */
    boolean loading = false; // if paging is in process
    /**
     * Becomes false once a page shorter than pageSize arrives; only the refresh listener sets it
     * back to true.
     */
    boolean hasMore = true; // if more is available
    private int scrollOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_mycollection, null);
        refreshView = (PullToRefreshRecyclerView) fragmentView.findViewById(R.id.user_report_gridView);
        recyclerView = refreshView.getRefreshableView();
        // Gives each card half the divider offset on top, on bottom and on the side facing the
        // other column, and the full offset on its outer edge, so the column gap equals the outer
        // margins. With an offset of 16 px, a left-column card gets left 16 and right 8, a
        // right-column card gets left 8 and right 16, and both the column gap and the row gap come
        // to 8 + 8 = 16.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            final int dividerOffset = getResources().getDimensionPixelSize(R.dimen.course_card_divider_offset);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                SpanLayoutManager spanLayoutManager = (SpanLayoutManager) recyclerView.getLayoutManager();
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                if (lp.getSpanIndex() == 1) {
                    outRect.bottom = dividerOffset / 2;
                    outRect.top = dividerOffset / 2;
                    outRect.right = dividerOffset;
                    outRect.left = dividerOffset / 2;
                } else {
                    outRect.bottom = dividerOffset / 2;
                    outRect.top = dividerOffset / 2;
                    outRect.left = dividerOffset;
                    outRect.right = dividerOffset / 2;
                }
            }
        });
        adapter = new MyCollectVideoAdapter(getContext());
        userDao = new MemberViewDao(getActivity());

        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //设置Loading view
        footerAdapter = new LoadMoreAdapter(adapter);
        // The span lookup below reads the LoadMoreAdapter wrapper back through getAdapter(), so
        // setAdapter must come first or that cast would fail.
        recyclerView.setAdapter(footerAdapter);
        recyclerView.setItemAnimator(null);
        SpanLayoutManager spanLayoutManager = new SpanLayoutManager(2, 1);
        spanLayoutManager.setSpanSizeLookup(new SectionSpanSizeLookup((LoadMoreAdapter) recyclerView.getAdapter(), spanLayoutManager.getSpanCount()));
        recyclerView.setLayoutManager(spanLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {

                // A pull while a page is loading is ignored; otherwise the list is emptied and
                // paging restarts at page 1 with hasMore reset, so the response is shown as a
                // fresh list.
                if (!loading) {
                    videoTopics.clear();
                    hasMore = true;
                    page = 1;
                    loadVideos();
                }
            }
        });
        // onCreateView makes no direct loadVideos call; the initial load is left to this delayed
        // programmatic refresh.
        finishRefreshLater(fragmentView);
        return fragmentView;
    }

    /**
     * 0.2s后更新下拉刷新控件状态
     */
    public void finishRefreshLater(View view) {
        // Runs 200 ms later on the view's message queue, after onCreateView has returned the view.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.prepareRefreshing();
                refreshView.setRefreshing();
            }
        }, 200);
    }

    /**
     * Invoked from the scroll listener to fetch the next page. It proceeds only if the footer is
     * not already Loading, hasMore holds and no request is pending; once nothing is left it
     * reasserts the TheEnd footer.
     */
    private LoadMoreListener scrollListener = new LoadMoreListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            FooterState.LoadState loadState = FooterStateHelper.getFooterViewState(recyclerView);
            if (loadState != FooterState.LoadState.Loading) {
                if (hasMore) {
                    if (!loading) {
                        // The footer switches to Loading before the request starts, so a repeated
                        // callback in the meantime fails the Loading check.
                        FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Loading, null);
                        loadVideos();
                    }
                } else {
                    FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
                }
            }
        }
    };

    /**
     * 显示获取到的视频列表
     */
    public void showVideos(MyCollectVideoBean bean) {
        // The response list may be null; then nothing is appended, but the adapter still receives
        // the current list and paging ends below.
        List<MyCollectVideoBean.VideoTopicViewsBean> list = bean.getVideoTopicViews();
        if (list != null) {
            videoTopics.addAll(list);
        }
        adapter.setVideoList(videoTopics);
        // The footer update and the host call are skipped once the fragment has no activity; the
        // host must be a MycollectionActivity for the cast to succeed.
        if (getActivity() != null) {
            ((MycollectionActivity) getActivity()).updateEditVisibility(videoTopics.size());
            // A short or missing page ends paging. With pageSize 10, a page of 7 sets hasMore to
            // false and shows TheEnd, while a page of 10 keeps the footer Normal and moves page
            // from 1 to 2.
            if (list == null || list.size() < pageSize) {
                hasMore = false;
                FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
            } else {
                FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
                if (page == 1) {
                    recyclerView.scrollToPosition(0);
                }
                page++;
            }
        }
        // After a short first page or with no activity, page is still 1 and the grid returns to
        // the top; after a full first page, page is already 2 here.
        if (page == 1) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Edit mode and selection live in the adapter; these three methods only forward to it.
     */
    public void setEditMode(boolean edit) {
        adapter.setEditMode(edit);
    }

    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    public void clearSelection() {
        adapter.deleteSelected();
    }

    /**
     * 数据加载完成
     */
    void onLoadFinished() {
        // Runs before showVideos in handleResult, so the Normal footer set here is overwritten by
        // the state showVideos chooses. On failure it is the only call, which leaves the footer
        // Normal and the refresh indicator stopped.
        loading = false;
        refreshView.onRefreshComplete();
        if (getActivity() != null) {
            FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
        }
        // Rebinds every row of the wrapper, the footer included.
        footerAdapter.notifyDataSetChanged();
    }

    /**
     * 加载收藏视频
     */
    public void loadVideos() {
        // The params are built once at call time, so page, pageSize and sid are sent as they stand
        // now, and later changes to page do not alter a pending request.
        loading = true;
        final HashMap params = new HashMap();
        params.put("sid", PrefsHelper.getSid());
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        // Sent with POST; the body is parsed into MyCollectVideoBean before onSuccess, which casts
        // it back from Object.
        VolleyService.newInstance("https://api.newsapp.example/ec/video/v190/videoTopics/favorite.htm")
                .setTypeClass(MyCollectVideoBean.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String serviceName) {
                        return params;
                    }
                })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String tag, String message, Object data) {
                        handleResult(tag, message, (MyCollectVideoBean) data);

                    }

                    public void handleResult(String serviceName, String msg, MyCollectVideoBean bean) {
                        // onLoadFinished runs first, so the loading flag and footer are reset even
                        // when the bean is rejected below.
                        onLoadFinished();
                        Log.e("myCollectVideoBean", bean + "");
                        // Logs the topic list, or null when no bean was returned.
                        Log.e("myCollectVideoBean", (bean == null ? null : bean.getVideoTopicViews()) + "");
                        // Only a bean that StringUtils.isNotEmpty accepts is shown; otherwise
                        // showVideos is skipped and page and hasMore stay unchanged.
                        if (StringUtils.isNotEmpty(bean)) {
                            showVideos(bean);
                        }
                    }

                    @Override
                    public void onFailure(String serviceName, int errCode, String msg) {
                        // Failure leaves page and hasMore untouched, so the next scroll or pull
                        // asks for the same page again.
                        onLoadFinished();
                    }
                }).doPost();
    }
}
