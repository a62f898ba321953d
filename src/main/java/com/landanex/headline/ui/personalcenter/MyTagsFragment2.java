/*
 * Shows a member's tags in a two-column grid with pull-to-refresh and paging; the member comes
 * from the memberId fragment argument. initView wires the grid, the load-more listener and the
 * refresh listener, then posts a refresh. Both listeners call loadTags, which requests one page
 * and sends the result through showTags and then onLoadFinished. showTags replaces the adapter's
 * items on page 1 and appends them on later pages, adding an extra "other" entry when the response
 * carries one with images. onResume and onPause report page start and end to two analytics
 * services under one key.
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
import com.landanex.headline.adapter3.TagAdapter2;
import com.landanex.headline.bean.personalcenter.AppBbsTabValueListAPIResult;
import com.landanex.headline.bean.personalcenter.AppBbsTabValueView;
import com.landanex.headline.common.SKGHeadlineApplication;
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
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the paging state (page, hasMore, loading) shared by both listeners and the request
 * callbacks.
 */
public class MyTagsFragment2 extends BaseFragment {

    PullToRefreshRecyclerView refreshView;
    RecyclerView recyclerView;
    TagAdapter2 adapter; // 内容
    MemberViewDao userDao;//用户信息数据操作类
    String sid;//sessionId，未使用
    boolean initialized = true;

    private LoadMoreAdapter footerAdapter = null;
    int page = 1;
    /**
     * Eight items per page; showTags compares the item count, including any extra "other" entry,
     * against it.
     */
    int pageSize = 8;
    String partyId = "";
    String memberId = "";
    boolean unusedFlag = false;
    /**
     * Set in loadTags and cleared in onLoadFinished; both listeners check it before requesting.
     */
    boolean loading = false; // if paging is in process
    boolean hasMore = true; // if more is available

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.activity_mylabel, null, false);
        initView(fragmentView);
        return fragmentView;
    }

    /**
     * 加载控件
     */
    private void initView(View fragmentView) {
        // Requires arguments that hold memberId, and would throw if getArguments() returned null.
        // memberId is later given to the adapter and sent in the request.
        Bundle bundle = getArguments();
        memberId = bundle.getString("memberId");

        //标签布局界面的头部不显示
        View header = fragmentView.findViewById(R.id.header);
        header.setVisibility(View.GONE);

        userDao = new MemberViewDao(SKGHeadlineApplication.getInstance());
        // partyId keeps its empty default when no member record is stored.
        if (userDao.find() != null) {
            partyId = userDao.find().getPartyId();
        }
        sid = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid");

        refreshView = (PullToRefreshRecyclerView) fragmentView.findViewById(R.id.user_report_gridView);
        recyclerView = refreshView.getRefreshableView();
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new TagAdapter2(getActivity(), memberId);
        // The LoadMoreAdapter wrapper is set before the span lookup, which fetches it back through
        // getAdapter() and casts it.
        footerAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(footerAdapter);
        recyclerView.setItemAnimator(null);

        SpanLayoutManager spanLayoutManager = new SpanLayoutManager(2, 1);
        spanLayoutManager.setSpanSizeLookup(new SectionSpanSizeLookup((LoadMoreAdapter) recyclerView.getAdapter(), spanLayoutManager.getSpanCount()));
        recyclerView.setLayoutManager(spanLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // Gives every card half the offset above and below, the full offset on its outer side and
        // half on its inner side. With a 10 px offset each card gets 5 above and 5 below, and both
        // the column gap and the outer margins come to 10.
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

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Ignored while loading. Nothing is cleared here, because page 1 makes showTags
                // replace the adapter's items.
                if (!loading) {
                    // 下拉刷新
                    hasMore = true;
                    page = 1;
                    loadTags();
                }
            }
        });

        // Posted to the grid's message queue, so it runs after initView and onCreateView have
        // returned; initView makes no direct loadTags call.
        finishRefreshLater(recyclerView);
    }


    /**
     * 查看更多加载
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
                        loadTags();
                    }
                } else {
                    FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
                }
            }
        }
    };

    void finishRefreshLater(View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                refreshView.prepareRefreshing();
                refreshView.setRefreshing();
            }
        });
    }

    /**
     * 我的标签
     */
    private void loadTags() {
        loading = true;
        final HashMap params = new HashMap();
        // The partyId parameter is filled from the memberId argument, not from the partyId field.
        params.put("partyId", memberId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // Fetched with GET and parsed into AppBbsTabValueListAPIResult, which the typed callback
        // receives directly.
        VolleyService.newInstance("https://api.newsapp.example/ec/tab/app/v1/myTags.htm")
                .setTypeClass(AppBbsTabValueListAPIResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String serviceName) {
                        return params;
                    }
                })
                .setResponse(new IResponse<AppBbsTabValueListAPIResult>() {
                    @Override
                    public void onSuccess(String serviceName, String msg, AppBbsTabValueListAPIResult bean) {
                        handleResult(serviceName, msg, bean);
                    }

                    @Override
                    public void onFailure(String serviceName, int errCode, String msg) {
                        // Failure puts the footer back to Normal here, since onLoadFinished leaves
                        // the footer alone; page and hasMore are kept, so the same page can be
                        // tried again.
                        FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
                        onLoadFinished();
                    }

                    /**
                     * 数据处理
                     */
                    public void handleResult(String serviceName, String msg, AppBbsTabValueListAPIResult bean) {
                        // showTags runs before onLoadFinished, so the adapter already holds the
                        // new items when the wrapper is notified.
                        showTags(bean);
                        onLoadFinished();
                    }
                }).doGet();
    }

    /**
     * Only clears the flag, stops the refresh indicator and rebinds; the footer state chosen by
     * showTags or onFailure is left as is.
     */
    void onLoadFinished() {
        loading = false;
        refreshView.onRefreshComplete();
        footerAdapter.notifyDataSetChanged();
    }

    void showTags(AppBbsTabValueListAPIResult result) {
        // A null result changes nothing: items, page and hasMore stay as they were.
        if (result != null) {
            ArrayList<AppBbsTabValueView> items = new ArrayList<>();
            List<AppBbsTabValueView> listBbsTabValueView = result.getBbsTabValueViews();
            AppBbsTabValueView appBbsTabValueView = result.getAppBbsTabValueView();

            //标签列表数据不为空
            if (listBbsTabValueView != null && !listBbsTabValueView.isEmpty()){
                items.addAll(listBbsTabValueView);
            }

            //其他标签有图片时标记为其他并加入列表
            if (appBbsTabValueView != null && appBbsTabValueView.getAppBbsPostsImgViews().size() > 0) {
                appBbsTabValueView.setOther(true);
                items.add(appBbsTabValueView);
            }

            //把请求到的数据显示给用户看到
            if (page == 1) {
                adapter.setItems(items);
            } else {
                adapter.appendItems(items);
            }

            //如果数据集合的大小小于每页个数规定的大小，就把hasMore 这个变量设置为false,表示没有更多的数据可以去请求了
            if (items.size() < pageSize) {
                hasMore = false;
                FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
                if (page == 1) {
                    recyclerView.scrollToPosition(0);
                }
            } else {
                FooterStateHelper.setFooterViewState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
                // Checked before page++, so a full first page still scrolls the grid to the top.
                if (page == 1) {
                    recyclerView.scrollToPosition(0);
                }
                page++;
            }
        }
    }

    @Override
    public void onPause() {
        // Ends the page span begun in onResume; both analytics calls use the key mytags_enter,
        // which must match the start calls for the span to pair up.
        super.onPause();
        /** 统计页面 */
        MobclickAgent.onPageEnd("mytags_enter");
        Analytics.reportPageEnd("mytags_enter");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page span under the same key that onPause ends.
        MobclickAgent.onPageStart("mytags_enter");
        Analytics.reportPageStart("mytags_enter");
    }
}
