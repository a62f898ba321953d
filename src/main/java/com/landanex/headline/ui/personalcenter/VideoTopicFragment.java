/*
 * Shows the video topics posted by the member whose id arrives in the fragment arguments, titled
 * differently when that member is the signed-in one. initViews reads the argument, wires the back
 * button, title and paging list, then starts with page 1; an empty member id only shows a toast
 * and leaves the list unwired. loadVideos can first render a cached first page on the initial
 * load, then always fetches from the network. Pull-to-refresh and onNextPage reuse it with the
 * cache skipped. Results go into videoTopicViews, which is handed to the adapter after each
 * change, and the paging list is told how many items arrived.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.VideoTopicAdapter;
import com.landanex.headline.bean.personalcenter.VideoTopicBean;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoTopicFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so a recreated view reuses the layout inflated first;
     * initViews still runs every time.
     */
    private View rootView;

    LinearLayout topBackLayout;
    MemberViewDao memberDao;
    PagingListViewLayout videoList;
    TextView titleView;
    boolean isFirstLoad = true;
    int pageSize = 10;
    String partyId = "";
    String sid;
    String memberId = "";
    private int pageIndex = 0;
    boolean isLoading = false;
    boolean isRequesting = false;
    boolean hasMore = true;
    private VideoTopicAdapter adapter;
    LoadMoreAdapter loadingDialog = null;
    /**
     * Holds every loaded page; a non-empty page 1 from the network or a found cache entry clears
     * it first.
     */
    private List<VideoTopicBean.VideoTopicViewsBean> videoTopicViews = new ArrayList<VideoTopicBean.VideoTopicViewsBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_myvideo, container,
                    false);

        initViews();
        return rootView;
    }

    private void initViews() {
        // Requires arguments to be set; a missing memberId key leaves memberId as the empty
        // string.
        if (getArguments().getString("memberId") != null) {
            memberId = getArguments().getString("memberId");
        }

        if (StringUtils.isEmpty(memberId)) {
            Toast.makeText(getContext(), "获取视频列表失败", Toast.LENGTH_LONG).show();
        } else {
            // The stored member's party id is read only to compare it with the requested member
            // for the title.
            memberDao = new MemberViewDao(getActivity().getApplicationContext());
            if (memberDao.find() != null) {
                partyId = memberDao.find().getPartyId();
            }
            sid = PrefsHelper.getInstance(getContext()).getString("sid");
            topBackLayout = (LinearLayout) rootView.findViewById(R.id.topBackButtonLayout);
            topBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            titleView = (TextView) rootView.findViewById(R.id.title);
            // The own-videos title is used only when a party id exists and equals memberId
            // exactly; otherwise, including when no member is stored, the other-member title is
            // used.
            if (StringUtils.isNotEmpty(partyId) && partyId.equals(memberId)) {
                titleView.setText("我的视频");
            } else {
                titleView.setText("TA的视频");
            }

            videoList = (PagingListViewLayout) rootView.findViewById(R.id.user_report_gridView);
            adapter = new VideoTopicAdapter(getContext());
            videoList.setAdapter(adapter);

            videoList.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-to-refresh passes false, so the cached page is skipped and only the
                    // network result is shown.
                    loadVideos(1, false);
                }
            });

            loadVideos(1, true);
            // Separately from the request, finishRefresh is scheduled on the paging list 200 ms
            // later.
            videoList.postDelayed(new Runnable() {

                @Override
                public void run() {
                    videoList.finishRefresh();

                }
            }, 200);

            videoList.setOnLoadMoreListener(new PagingListViewLayout.OnLoadMoreListener() {

                @Override
                public void onNextPage(int nextPage) {
                    loadVideos(nextPage, false);
                }
            });
        }

    }


    /**
     * Sends sid, memberId, page and pageSize as parameters, e.g. page 2 sends page=2 and
     * pageSize=10.
     */
    public void loadVideos(final int page, Boolean isRefresh) {

        final HashMap<String, String> params = new HashMap<>();
        params.put("sid", PrefsHelper.getSessionId());
        params.put("memberId", memberId);

        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        // Built from the same URL and parameters as the request and used only for the first-page
        // lookup below.
        VolleyDataCache volleyDataCache = new VolleyDataCache("https://api.app.example/ec/video/v190/videoTopics/byMemberId.htm", params);

        // Only the initial load reads the cache; the network request below is sent either way, so
        // cached items appear first and are then replaced when a non-empty page 1 arrives.
        if (page == 1 && isRefresh)//获取第一页缓存
        {
            String cacheName = "https://api.app.example/ec/video/v190/videoTopics/byMemberId.htm";
            String videoTopicViewsString = volleyDataCache.queryCacheData(cacheName);
            VideoTopicBean resultData = JsonUtils.fromJson(videoTopicViewsString, VideoTopicBean.class);
            List<VideoTopicBean.VideoTopicViewsBean> videoTopicViewsList = null;
            if (resultData != null) {
                videoTopicViewsList = resultData.getVideoTopicViews();
            }

            // Cached items are shown only when a cached string was found; an empty lookup leaves
            // the list as it was.
            if (StringUtils.isNotEmpty(videoTopicViewsString)) {
                videoTopicViews.clear();
                videoTopicViews.addAll(videoTopicViewsList);
                adapter.setVideoList(videoTopicViews);
                videoList.onPageLoaded(videoTopicViewsList.size());
            }
        }


        VolleyService.newInstance("https://api.app.example/ec/video/v190/videoTopics/byMemberId.htm").setTypeClass(VideoTopicBean.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String requestUrl) {
                return params;
            }
        }).setResponse(new IResponse() {

            @Override
            public void onSuccess(String tag, final String requestUrl, Object model) {
                VideoTopicBean resultData = (VideoTopicBean) model;
                handleVideoResult(tag, requestUrl, resultData);

            }


            // A null result or an empty page reports 1 to the paging list, while a non-empty page
            // reports its real size, e.g. 10 items report 10.
            public void handleVideoResult(String tag, String requestUrl, VideoTopicBean resultData) {
                Log.e("videoTopicViews", resultData + "");
                if (resultData != null) {
                    List<VideoTopicBean.VideoTopicViewsBean> videoTopicViewsList = resultData.getVideoTopicViews();
                    if (videoTopicViewsList != null && !videoTopicViewsList.isEmpty()) {
                        Log.e("videoTopicViews", videoTopicViewsList + "");
                        // An empty page 1 never reaches this clear, so cached or earlier items
                        // stay on screen.
                        if (page == 1) {
                            videoTopicViews.clear();
                        }
                        videoTopicViews.addAll(videoTopicViewsList);
                        // The same list object is passed on every call after it has been changed
                        // in place.
                        adapter.setVideoList(videoTopicViews);

                        videoList.onPageLoaded(videoTopicViewsList.size());
                    } else {
                        videoList.onPageLoaded(1);
                    }
                } else {
                    videoList.onPageLoaded(1);
                }
                // Ends the pull-to-refresh indicator for both filled and empty results.
                videoList.getPullListView().onRefreshComplete();

            }

            @Override
            public void onFailure(String tag, int statusCode, String fail) {
                Log.e("videoTopicViews", fail + "");
                // Failure is reported like an empty page, with a count of 1, and the current items
                // stay.
                videoList.onPageLoaded(1);
                videoList.getPullListView().onRefreshComplete();
            }


        }).doGet();
    }


}
