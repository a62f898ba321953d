/*
 * Lists the posts a user has favourited in a two-column grid with pull-to-refresh and paging at
 * the bottom. The refresh listener and the scroll listener both call loadFavorites, which sends
 * the stored member's party id with the current page. The response passes through onLoadFinished
 * and then showFavorites, which gives the page to the adapter and decides whether more pages
 * remain. loading, hasMore and page are shared by these paths, so neither listener starts a
 * request while one is pending and paging stops after a short page. Edit mode and selection are
 * kept in the adapter, and the three edit methods forward to it.
 */
package com.landanex.headline.ui.personalcenter;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.CollectionGridAdapter;
import com.landanex.headline.bean.personalcenter.AppFavoriteListView;
import com.landanex.headline.bean.personalcenter.AppFavoriteListViewAPI;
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
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏-收藏帖子
 */

public class MyFavoriteTopicFragment extends BaseFragment {

    PullToRefreshRecyclerView refreshView;
    RecyclerView recyclerView;
    /**
     * Built over favoriteList, which the refresh listener clears and whose size is reported to the
     * host activity.
     */
    CollectionGridAdapter adapter;
    MemberViewDao userDao;//用户信息数据操作类
    LoadMoreAdapter footerAdapter = null;
    /**
     * Next page to fetch, starting at 1; it grows by one for each full page and is reset by a
     * refresh.
     */
    int page = 1;
    int pageSize = 10;
    List<AppFavoriteListView> favoriteList = new ArrayList<>();//收藏帖子列表数据集合
    /**
     * True from loadFavorites until onLoadFinished; both listeners skip loading while it is set.
     */
    boolean loading = false; // if paging is in process
    boolean hasMore = true; // if more is available
    private int scrollOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_mycollection, null);
        refreshView = (PullToRefreshRecyclerView) fragmentView.findViewById(R.id.user_report_gridView);
        recyclerView = refreshView.getRefreshableView();
        // Spaces the two columns evenly. The span with index 1 gets the full offset on its right
        // and half on its left, the other span gets the mirror image, and every card gets half on
        // top and bottom. For an offset of 12 px that gives 12 at each outer edge and 6 + 6 = 12
        // between columns and between rows.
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
        adapter = new CollectionGridAdapter(getActivity(), favoriteList);
        userDao = new MemberViewDao(getActivity());

        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //设置Loading view
        footerAdapter = new LoadMoreAdapter(adapter);
        // setAdapter must precede the span lookup, which fetches the LoadMoreAdapter back through
        // getAdapter() and casts it.
        recyclerView.setAdapter(footerAdapter);
        recyclerView.setItemAnimator(null);
        SpanLayoutManager spanLayoutManager = new SpanLayoutManager(2, 1);
        spanLayoutManager.setSpanSizeLookup(new SectionSpanSizeLookup((LoadMoreAdapter) recyclerView.getAdapter(), spanLayoutManager.getSpanCount()));
        recyclerView.setLayoutManager(spanLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Ignored while a request is pending; otherwise the backing list is emptied and
                // paging restarts at page 1 with hasMore true.
                if (!loading) {
                    favoriteList.clear();
                    hasMore = true;
                    page = 1;
                    loadFavorites();
                }
            }
        });
        finishRefreshLater(fragmentView);
        return fragmentView;
    }

    /**
     * 0.2s后更新下拉刷新控件状态
     */
    public void finishRefreshLater(View view) {
        // Starts the refresh widget 200 ms later on the view's queue; onCreateView makes no direct
        // load call, so the first page is left to this refresh.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.prepareRefreshing();
                refreshView.setRefreshing();
            }
        }, 200);
    }

    /**
     * Fetches the next page only when the footer is not Loading, hasMore is true and no request is
     * pending, setting Loading first so repeated callbacks are turned away. After the last page it
     * keeps the footer at TheEnd.
     */
    private LoadMoreListener scrollListener = new LoadMoreListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            FooterState.LoadState loadState = FooterStateHelper.getFooterViewState(recyclerView);
            if (loadState != FooterState.LoadState.Loading) {
                if (hasMore) {
                    if (!loading) {
                        FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Loading, null);
                        loadFavorites();
                    }
                } else {
                    FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
                }
            }
        }
    };

    /**
     * 加载收藏帖子
     */
    public void loadFavorites() {
        loading = true;
        final HashMap params = new HashMap();
        params.put("mustLogin", "false");
        // An empty partyId is sent when no member record is stored; find() is called once for the
        // null check and once more for the id.
        params.put("partyId", userDao.find() == null ? "" : userDao.find().getPartyId());
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // Sent with GET; the body is parsed into AppFavoriteListViewAPI, which showFavorites casts
        // back from Object.
        VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v1/bbsFavoritesTopic.htm")
                .setTypeClass(AppFavoriteListViewAPI.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String serviceName) {
                        return params;
                    }
                })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String serviceName, String msg, Object bean) {
                        // The loading flag and footer are reset before the result is checked, so
                        // even a rejected bean unblocks paging.
                        onLoadFinished();
                        // Results that StringUtils.isNotEmpty rejects are dropped, leaving page
                        // and hasMore as they were.
                        if (StringUtils.isNotEmpty(bean)) {
                            showFavorites(bean);
                        }
                    }

                    @Override
                    public void onFailure(String serviceName, int errCode, String msg) {
                        // Failure keeps page unchanged, so the next attempt asks for the same
                        // page.
                        onLoadFinished();
                    }
                }).doGet();
    }

    /**
     * 显示我的收藏列表数据
     */
    public void showFavorites(Object bean) {
        // The adapter receives this page's list exactly as returned, null included.
        AppFavoriteListViewAPI appFavoriteListViewAPI = (AppFavoriteListViewAPI) bean;
        List<AppFavoriteListView> list = appFavoriteListViewAPI.getAppFavoriteListViews();
        adapter.setData(list);
        // Skipped once the fragment has no activity. The host must be a MycollectionActivity, and
        // the count it is given is the size of favoriteList.
        if (getActivity() != null) {
            ((MycollectionActivity) getActivity()).updateEditVisibility(favoriteList.size());
            // With pageSize 10, a null list or a list of 4 marks the end and shows TheEnd; a list
            // of 10 keeps the footer Normal and advances page by one.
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
        // page is still 1 here only after a short first page or when there was no activity, so the
        // grid returns to the top in those cases as well.
        if (page == 1) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Edit state and selection are held by the adapter; these methods forward to it.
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
        // Called before showFavorites, so the Normal footer set here is replaced when the page
        // proves to be the last; on failure it is the final footer state.
        loading = false;
        refreshView.onRefreshComplete();
        if (getActivity() != null) {
            FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
        }
        // Rebinds the wrapper so the footer row shows its new state.
        footerAdapter.notifyDataSetChanged();
    }

}
