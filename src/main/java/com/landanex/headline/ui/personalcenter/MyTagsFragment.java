/*
 * Shows a paged two-column staggered list of the tags a member follows and opens a tag's
 * aggregation screen on click. Pull-to-refresh restarts at page 1 and scrolling to the footer asks
 * for the next page; both go through requestTags, which sets loading and GETs one page for
 * memberId. Each reply passes through finishLoading and appendTags, which replaces or extends the
 * adapter and decides from the item count whether more pages exist. The loading and hasNextPage
 * flags and the page counter are shared by these paths and keep requests from overlapping.
 */
package com.landanex.headline.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.TagAdapter;
import com.landanex.headline.bean.personalcenter.AppBbsTabValueListAPIResult;
import com.landanex.headline.bean.personalcenter.AppBbsTabValueView;
import com.landanex.headline.common.SKGHeadlineApplication;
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
import com.landanex.headline.ui.serach.TagAggregationActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我关注的专辑
 *
 */
public class MyTagsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    PullToRefreshRecyclerView pullRefreshView;

    RecyclerView recyclerView;

    TagAdapter tagAdapter;

    boolean canLoad = true;

    /**
     * Next page to request, starting at 1; appendTags increments it only after a full page, and a
     * refresh resets it.
     */
    int page = 1;

    /**
     * Sent as the page size and also used as the threshold for spotting the last page.
     */
    int pageSize = 12;

    /**
     * Taken from the "memberId" argument, default empty; sent as partyId and passed to the adapter
     * and the aggregation screen.
     */
    String memberId = "";

    String sid;

    private int itemCount = 0;

    boolean loadingMore = false;

    LoadMoreAdapter wrapperAdapter = null;

    /**
     * True from requestTags until finishLoading; refresh and load-more skip a new request while it
     * is set.
     */
    boolean loading = false;

    boolean hasNextPage = true;

    /**
     * Id of the last clicked item, used when the aggregation screen returns its result.
     */
    int clickedPosition;

    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore(View state) {
            super.onLoadMore(state);
            // A request starts only when the footer is not already loading, more pages exist and
            // no request is in flight; once pages run out, reaching the footer just shows the end
            // state.
            if(!(FooterStateHelper.getFooterState(recyclerView) == FooterState.LoadState.Loading)){
                if(hasNextPage) {
                    if (!loading) {
                        FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Loading, null);
                        requestTags();
                    }
                } else {
                    FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_my_attention_tag, null, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        if(getArguments() != null){
            memberId = getArguments().getString("memberId");
        }
        sid = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid");
        pullRefreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.pull_refresh_gridview);
        recyclerView = pullRefreshView.getRefreshableView();
        tagAdapter = new TagAdapter(getActivity(), memberId);
        wrapperAdapter = new LoadMoreAdapter(tagAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        // With no item animator, the full-list notify after each page redraws without animation.
        recyclerView.setItemAnimator(null);
        SpanLayoutManager layoutManager = new SpanLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup((LoadMoreAdapter) recyclerView.getAdapter(),
                layoutManager.getSpanCount()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            final int itemOffset = getResources().getDimensionPixelSize(R.dimen.course_card_divider_offset);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                SpanLayoutManager manager = (SpanLayoutManager) recyclerView
                        .getLayoutManager();
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Right-column cards (span index 1) get the full offset on the right and half on
                // the left, left-column cards the reverse, so with an offset of 16 px the outer
                // edges are 16, the middle gap 8+8 and rows 8+8 apart.
                if (lp.getSpanIndex() == 1) {
                    outRect.bottom = itemOffset / 2;
                    outRect.top = itemOffset / 2;
                    outRect.right = itemOffset;
                    outRect.left = itemOffset / 2;
                } else {
                    outRect.bottom = itemOffset / 2;
                    outRect.top = itemOffset / 2;
                    outRect.left = itemOffset;
                    outRect.right = itemOffset / 2;
                }
            }
        });
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull while a request is running is ignored; otherwise the list restarts at
                // page 1 with more pages assumed.
                if (!loading) {
                    hasNextPage = true;
                    page = 1;
                    requestTags();
                }
            }
        });
        finishRefreshDelayed(view);
    }

    /**
     * Despite the name, this puts the pull view into its refreshing state 200 ms later, posted
     * through the view's message queue.
     */
    public void finishRefreshDelayed(View view) {
        final Runnable finishRefresh = new Runnable() {
            @Override
            public void run() {
                pullRefreshView.prepareRefreshing();
                pullRefreshView.setRefreshing();
            }
        };
        view.postDelayed(finishRefresh, 200);
    }

    private void requestTags() {
        // Set before the request goes out, so the scroll and refresh listeners do not start a
        // second one.
        loading = true;
        //TODO 记得传sid
        final HashMap<String, String> params = new HashMap<>();
        params.put("partyId", memberId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("type", "attention");

        VolleyService.newInstance("https://api.newsapp.example/ec/tab/app/v1/myFollowAndShareTags.htm")
                .setTypeClass(AppBbsTabValueListAPIResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse() {
                    @Override
                    public void onSuccess(String url, String result, Object msg) {
                        AppBbsTabValueListAPIResult tags = (AppBbsTabValueListAPIResult) msg;
                        // Runs first so the flag and refresh indicator are reset even when the
                        // payload is null, which appendTags then ignores.
                        finishLoading();
                        appendTags(tags);
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg) {
                        finishLoading();
                        // Page is left unchanged, so the next scroll to the footer retries the
                        // same page.
                        FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
                    }
                }).doGet();
    }

    void finishLoading() {
        loading = false;
        pullRefreshView.onRefreshComplete();
        wrapperAdapter.notifyDataSetChanged();
    }

    void appendTags(AppBbsTabValueListAPIResult tagListResult) {
        if (tagListResult != null) {
            ArrayList<AppBbsTabValueView> tagList = new ArrayList<>();
            List<AppBbsTabValueView> bbsTabValueViewList = tagListResult.getBbsTabValueViews();
            AppBbsTabValueView other = tagListResult.getAppBbsTabValueView();
            if (bbsTabValueViewList != null && !bbsTabValueViewList.isEmpty()) {
                tagList.addAll(bbsTabValueViewList);
            }
            // The separate "other" entry is flagged and added last, only when it has at least one
            // image.
            if (other != null && other.getAppBbsPostsImgViews().size() > 0) {
                other.setOther(true);
                tagList.add(other);
            }
            // Page 1 replaces the list and scrolls to the top; later pages are appended.
            if (page == 1) {
                recyclerView.scrollToPosition(0);
                tagAdapter.setTags(tagList);
            } else {
                tagAdapter.appendTags(tagList);
            }
            // A short page ends paging: 12 items move page from 1 to 2, while 5 tags plus the
            // "other" entry make 6 and set the end state, since "other" counts toward the size.
            if (tagList.size() < pageSize) {
                hasNextPage = false;
                FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
            } else {
                page++;
                FooterStateHelper.setFooterState(getActivity(), recyclerView, pageSize, FooterState.LoadState.Normal, null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end events for both trackers pair with the page-start events in onResume.
        MobclickAgent.onPageEnd("mytags_enter");
        //统计
        Analytics.reportPageEnd("mytags_enter");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("mytags_enter");
        //统计
        Analytics.reportPageStart("mytags_enter");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 100 from onItemClick is handled; a true "data" extra sets the clicked tag's
        // follow value to 0, otherwise to -1, and the list is redrawn.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    boolean isCannelSubscribe = data.getBooleanExtra("data", false);
                    tagAdapter.getTagAt(clickedPosition).setIsFollowed(isCannelSubscribe ? 0 : -1);
                    tagAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long clickedId) {
        // The row id, not the position, is used as the adapter index and kept for
        // onActivityResult.
        clickedPosition = (int) clickedId;
        AppBbsTabValueView tagView = tagAdapter.getTagAt((int) clickedId);
        Intent intent = new Intent(getActivity(), TagAggregationActivity.class);
        intent.putExtra("value", tagView.getValue());
        intent.putExtra("valueId", tagView.getId());
        intent.putExtra("fromMemberId", memberId);
        // The aggregation screen gets type "2" for the "other" entry and "1" for a regular tag.
        if(tagView.isOther()){
            intent.putExtra("type", "2");
        } else {
            intent.putExtra("type", "1");
        }
        startActivityForResult(intent, 100);
    }
}
