/*
 * Shows a paged list of posts fetched for the signed-in session. A pull-to-refresh gesture resets
 * the paging list and requests page 1, and the paging list asks for later pages through
 * onNextPage. Both routes go through loadPosts, which sends the stored sid with the page number
 * and a page size of 10. Results are added to postList, the list the adapter was built on, so
 * notifying the adapter redraws it; page 1 empties it first. isLoading lets only one request run
 * at a time and is cleared by either callback.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.NewsCommentAdapter;
import com.landanex.headline.bean.personalcenter.BbsPostsView;
import com.landanex.headline.bean.personalcenter.BbsPostsViewAPI;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentListFragment extends Fragment implements PagingListViewLayout.OnLoadMoreListener {
    PagingListViewLayout listView;
    NewsCommentAdapter adapter;

    /**
     * True from the moment a request is sent until its success or failure callback runs; calls
     * made in between are dropped, not queued.
     */
    boolean isLoading;
    /**
     * Shared with the adapter; the code here only clears it and appends to it, so the adapter
     * always sees the current items.
     */
    List<BbsPostsView> postList = new ArrayList<BbsPostsView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_newscomment, container,
                false);
        listView = (PagingListViewLayout) view.findViewById(R.id.friend_list);
        adapter = new NewsCommentAdapter(getActivity(), postList);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);

        listView.getPullListView().setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The paging list is reset before page 1 is requested, but the items
                        // themselves are only cleared once that response arrives.
                        listView.reset();
                        loadPosts(1);
                    }
                });
        return view;
    }


    /**
     * Requests one page, e.g. page 3 sends page=3 and pageSize=10 with the sid. Does nothing while
     * an earlier request is pending, so a refresh during a page load is ignored.
     */
    public void loadPosts(final int page) {
        if (!isLoading) {
            isLoading = true;
            final String sid = PrefsHelper.getInstance(getActivity()).getString("sid");
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("sid", sid);
            params.put("page", String.valueOf(page));
            int pageSize = 10;
            params.put("pageSize", String.valueOf(pageSize));

            VolleyService.newInstance("https://api.app.example/ec/bbs/app/v1/getAllTopicReplyToMe.htm")
                    .setTypeClass(BbsPostsViewAPI.class)
                    .setRequest(new IRequest() {

                        @Override
                        public HashMap<String, String> getParams(String requestUrl) {

                            return params;
                        }
                    }).setResponse(new IResponse<Object>() {
                @Override
                public void onSuccess(String tag, String requestUrl, Object model) {
                    // Cleared before anything else, so a response that carries no model still
                    // frees the fragment for the next request.
                    isLoading = false;
                    finishRefresh();

                    // A model that fails this check leaves the items, the adapter and the paging
                    // state untouched.
                    if (StringUtils.isNotEmpty(model)) {
                        if (page == 1) {
                            postList.clear();
                        }

                        BbsPostsViewAPI resultVo = (BbsPostsViewAPI) model;
                        List<BbsPostsView> bbsPostsViews = resultVo.getBbsPostsViews();
                        ArrayList<BbsPostsView> newBbsPostsViews = (ArrayList<BbsPostsView>) bbsPostsViews;
                        // Reports this page's item count to the paging list, 0 when the response
                        // had no list; this happens before the items are added.
                        listView.onPageLoaded(newBbsPostsViews == null ? 0 : newBbsPostsViews.size());
                        if (newBbsPostsViews != null) {
                            if (!newBbsPostsViews.isEmpty()) {
                                postList.addAll(newBbsPostsViews);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(String tag, int statusCode, String fail) {
                    isLoading = false;
                    // Failure reports no page count; the pending load is cancelled instead and the
                    // items already shown stay.
                    listView.cancelLoad();
                    finishRefresh();

                }

            }).doGet();
        }
    }

    /**
     * Ends the pull-to-refresh animation 100 ms later on the list view's queue rather than inside
     * the network callback.
     */
    private void finishRefresh() {
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.getPullListView().onRefreshComplete();

            }
        }, 100);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once, the first time this thread's message queue goes idle after the activity is
        // created; returning false removes the handler after that call.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            @Override
            public boolean queueIdle() {
                listView.finishRefresh();
                return false;
            }
        });
    }

    @Override
    public void onNextPage(int nextPage) {
        loadPosts(nextPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both analytics trackers get the same page name on resume and on pause, so each visit is
        // recorded as one start and end pair.
        MobclickAgent.onPageStart("comment_list_enter");
        Analytics.reportPageStart("comment_list_enter");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("comment_list_enter");
        Analytics.reportPageEnd("comment_list_enter");
    }


}
