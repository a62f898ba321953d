/*
 * Shows a paged, pull-to-refreshable list of media accounts the user can follow, and keeps it in
 * step with the signed-in member. onCreateView wires the list layout, schedules a first page-1
 * load that shows cached data first, and registers an observer on the member store that reloads
 * page 1 when the account data changes. loadPage builds the request parameters and then fetches a
 * page. Its callbacks replace or append to the shared items list, tell the paging layout how many
 * rows arrived, and end the pull-to-refresh animation. onActivityResult and followMedia change an
 * item's follow flag, either from a returned screen or from a follow request. The observer
 * registered in onCreateView is removed in onDestroyView.
 */
package com.landanex.headline.ui.find;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.FollowApi;
import com.landanex.headline.adapter.video.FollowAdapter;
import com.landanex.headline.bean.friends.AppBbsWeMediaViews;
import com.landanex.headline.bean.friends.AppBbsWeMediaViewsInfo;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsRelHiView;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the paging layout's load-more listener, so scrolling to the end calls onNextPage with
 * the next page number.
 */
public class SubscribeFragment extends BaseFragment implements PagingListViewLayout.OnLoadMoreListener{

    PagingListViewLayout listLayout;
    FollowAdapter adapter;
    ListView listView;
    /**
     * Wall-clock time in milliseconds of the last account change the observer acted on.
     */
    long lastChangeTime;
    /**
     * elapsedRealtime value of the last pull refresh that was accepted.
     */
    long lastRefreshTime;
    ContentObserver accountObserver;
    MemberViewDao memberDao;
    MemberView member;
    /**
     * Backing list, and the same instance is handed to the adapter. Page 1 clears it and later
     * pages append to it.
     */
    List<AppBbsWeMediaViewsInfo> items=new ArrayList<>();
    private View errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_dorent,container,false);
        listLayout=(PagingListViewLayout) view.findViewById(R.id.list_doren);
        errorView = view.findViewById(R.id.errorView);
        listView=listLayout.getListView();
        adapter=new FollowAdapter(getActivity(),items,this);
        listLayout.setAdapter(adapter);
        listLayout.setOnLoadMoreListener(this);
        listLayout.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Drops refreshes that come within 500 ms of the last accepted one. For example, a
                // second pull 300 ms later does nothing. reset runs before loading so paging
                // starts again from page 1.
                if(SystemClock.elapsedRealtime()-lastRefreshTime>500){
                    lastRefreshTime=SystemClock.elapsedRealtime();
                    listLayout.reset();
                    loadPage(1, false);
                }
            }
        });
        memberDao=new MemberViewDao(getActivity());
        member =memberDao.find();
        // The first load is delayed 500 ms and passes true, so cached page-1 data appears before
        // the network reply.
        listLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // true, 显示上次的缓存数据
                loadPage(1, true);
            }
        },500);
        accountObserver = new ContentObserver(new Handler()){
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // 2秒内只处理一次变化
                if(System.currentTimeMillis()- lastChangeTime >2000){
                    lastChangeTime =System.currentTimeMillis();
                }else{
                    return;
                }
                listLayout.reset();
                // When the fragment is detached, getActivity is null, so the reload and member
                // lookup are skipped. The reset above has still happened.
                if(getActivity()!=null) {
                    loadPage(1, false);

                    memberDao = new MemberViewDao(getActivity());
                    member = memberDao.find();
                    // An empty id is passed to the adapter when no member record is found.
                    adapter.setMemberId(member == null ? "" : member.getPartyId());
                }
            }
        };
        // Paired with unregisterObserver in onDestroyView.
        memberDao.registerObserver(accountObserver);


        return view;
    }

    /**
     * page is 1-based. isUseCache only matters when page is 1.
     */
    private void loadPage(final int page,boolean isUseCache){
        final HashMap<String,String> params = new HashMap<String,String>();
        params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
        params.put("page", page + "");
        // Each request asks for 15 rows. The session id comes from stored preferences.
        params.put("pageSize","15");

        final VolleyDataCache cache = new VolleyDataCache("https://api.portal.example/ec/bbs/app/v170/bbsSubscribes.htm",params);
        // Cached rows are shown only for page 1. They are replaced when a page-1 reply arrives,
        // because that reply clears items first.
        if (page == 1 && isUseCache) {
            String json = cache.queryCacheData("https://api.portal.example/ec/bbs/app/v170/bbsSubscribes.htm");
            AppBbsWeMediaViews weMediaViews=JsonUtils.fromJson(json,AppBbsWeMediaViews.class);
            List<AppBbsWeMediaViewsInfo> infos=null;
            if(weMediaViews!=null){
                infos=weMediaViews.getAppBbsWeMediaViews();
            }
            // The list is filled from cache only if the JSON is non-empty and parsed into a
            // non-null list. Otherwise it is left as it was.
            if (StringUtils.isNotEmpty((Object) json) && infos != null) {
                items.clear();
                items.addAll(infos);
                adapter.setFollows(infos);
                listLayout.onPageLoaded(infos.size());
            }
        }
        VolleyService service = VolleyService.newInstance("https://api.portal.example/ec/bbs/app/weMedia/v170/getWeMedia.htm").setTypeClass(AppBbsWeMediaViews.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String appkey) {
                return params;
            }
        }).setResponse(new IResponse<AppBbsWeMediaViews>() {
            @Override
            public void onSuccess(String tag, String appkey, AppBbsWeMediaViews bean) {
                handleResponse(tag,appkey, bean);
            }

            public void handleResponse(String tag, String appkey, AppBbsWeMediaViews bean){
                if (bean != null) {
                    errorView.setVisibility(View.GONE);

                    List<AppBbsWeMediaViewsInfo> infos=bean.getAppBbsWeMediaViews();
                    // For page 1 the list is cleared before adding, so 15 new rows give 15 items.
                    // For page 2 the rows are appended, giving 30.
                    if(infos!=null&&!infos.isEmpty()){
                        if(page==1){
                            items.clear();
                        }
                        listLayout.onPageLoaded(infos.size());
                        items.addAll(infos);
                        adapter.setFollows(items);
                    }else{
                        // A null or empty row list, like a null bean below, reports a count of 1
                        // to the layout and leaves items untouched.
                        listLayout.onPageLoaded(1);
                    }
                }else{
                    listLayout.onPageLoaded(1);
                }
                // Runs on every branch of a non-failing reply, so the refresh spinner always
                // stops.
                finishRefresh();
            }
            @Override
            public void onFailure(String requestCode, int errorCode, String errorMsg) {
                finishRefresh();
                listLayout.onPageLoaded(1);
                listLayout.cancelLoad();
                // The error view is shown only when nothing is on screen. Tapping it retries page
                // 1 without the cache.
                if(items.size() ==0){
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPage(1, false);
                        }
                    });
                }
            }

        });
        // Page-1 replies go through the cache object so they update it. Later pages are fetched
        // with no cache.
        if(page==1) {
            service.doGetAndRefreshCache(cache);
        }else{
                service.setCache(null).doGet();
        }
    }

    /**
     * Ends the pull-to-refresh animation after a 100 ms delay on the list's own queue.
     */
    private void finishRefresh() {
        listLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                listLayout.getPullListView().onRefreshComplete();
            }
        },100);
    }

    @Override
    public void onNextPage(int page) {
        loadPage(page, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String id = data.getStringExtra("id");
            // Request code 101 sends a follow request for the first item whose id matches the
            // returned id. Any other code copies the returned flag instead.
            if (requestCode == 101) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId().equals(id)) {
                        AppBbsWeMediaViewsInfo info = items.get(i);
                        followMedia(items.get(i).getMemId(), info, i);
                        break;
                    }
                }
            } else {
                String isSubcribleStr = data.getStringExtra("isSubcribe");
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId().equals(id)) {
                        // Only the exact string "true" sets "Y". A missing or different extra sets
                        // "N".
                        if ("true".equals(isSubcribleStr)) {
                            items.get(i).setIsFollow("Y");
                        } else {
                            items.get(i).setIsFollow("N");
                        }
                        adapter.setFollows(items);
                        break;
                    }
                }
            }
        }
    }
    @Override
    public void onDestroyView() {
        // Removes the observer registered in onCreateView, so account changes stop reloading a
        // view that is gone.
        memberDao.unregisterObserver(accountObserver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing in both analytics services under one page name. onPause ends it under
        // the same name.
        MobclickAgent.onPageStart("daren_enter");
        Analytics.reportPageStart("daren_enter");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("daren_enter");
        Analytics.reportPageEnd("daren_enter");
    }

    /**
     *关注 TA
     */
    public void followMedia(String memId, final AppBbsWeMediaViewsInfo info, final int position){

        // position must still index this item in items, because on success the item is written
        // back there before the adapter is refreshed. Failures are ignored.
        FollowApi.follow(getActivity(), memId, new IResponse<Object>() {
            @Override
            public void onSuccess(String tag, String appkey, Object result) {
                // The result is cast to BbsRelHiView. The follow flag is set only when its message
                // equals the exact success text.
                if (StringUtils.isNotEmpty(result)) {
                    BbsRelHiView bid = (BbsRelHiView) result;
                    if (bid != null && bid.getMsg() != null && bid.getMsg().equals("关注成功")) {
                        info.setIsFollow("Y");
                        AppBbsWeMediaViewsInfo info1=new AppBbsWeMediaViewsInfo();
                        info1.setIsFollow("Y");
                        info1.setMediaPic(info.getMediaPic());
                        info1.setName(info.getName());
                        info1.setProfile(info.getProfile());
                        items.set(position, info);
                        adapter.setFollows(items);
                    }
                }
            }

            @Override
            public void onFailure(String requestCode, int errorCode, String errorMsg) {
            }
        });
    }
}
