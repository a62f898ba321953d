/*
 * Shows the signed-in user's subscribed channels in a pull-to-refresh list, fetched page by page
 * from a remote endpoint. onCreateView wires the views, adapters and listeners, then calls show(),
 * which marks the fragment visible and requests page 1. Scrolling to the end asks for the next
 * page, and pulling down restarts from page 1. loadPage and its response callbacks share the page
 * counter, the loading flag and the subscribes list that the adapter renders. A content observer
 * on the member table reloads the list when a session id appears and clears it when none is
 * stored.
 */
package com.landanex.headline.ui.strategy;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter2.SubscribeAdapter2;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.strategy.BbsSubscribeViewsInfo;
import com.landanex.headline.callback.PagingScrollListener;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.recycler.CustomLinearLayoutManager;
import com.landanex.headline.ui.common.recycler.FooterState;
import com.landanex.headline.ui.common.recycler.FooterStateHelper;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订阅
 */
public class MySubscribeFragment extends BaseFragment {

    RecyclerView recyclerView;
    PullToRefreshRecyclerView pullView;
    SubscribeAdapter2 subscribeAdapter;
    List<BbsSubscribeViewsInfo> subscribes = new ArrayList<BbsSubscribeViewsInfo>();
    /**
     * Number of the next page to request, starting at 1; refresh resets it and each non-null page
     * response advances it by one.
     */
    int page = 1;
    /**
     * Set while a request is in flight so scroll and refresh triggers do not issue overlapping
     * requests; every response path clears it.
     */
    boolean loading = false;
    /**
     * Page size sent to the server, and also the threshold for deciding that the last page was
     * reached.
     */
    int pageSize = 10;
    ContentObserver loginObserver;
    /**
     * Time of the last login change that was acted on, used to drop repeated notifications
     * arriving within two seconds.
     */
    long lastChangeTime;
    MemberViewDao subscribeDb;
    MemberView member;
    TextView hintView;
    /**
     * Gates refresh and scroll paging; nothing loads until show() sets it.
     */
    public boolean visible;
    private LinearLayout moreLayout;
    private View emptyView;// 请求到空数据时显示的布局
    private LinearLayout backButtonLayout;
    private TextView titleView;

    /**
     * Marks the fragment visible before refreshing, since refresh does nothing while visible is
     * false.
     */
    public void show() {
        visible = true;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_subcribe, null);
        pullView = (PullToRefreshRecyclerView) root.findViewById(R.id.subcribe_list);
        backButtonLayout = (LinearLayout) root.findViewById(R.id.topBackButtonLayout);
        titleView = (TextView) root.findViewById(R.id.title);
        titleView.setText("我的订阅");
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        recyclerView = pullView.getRefreshableView();
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_stragety_subcribe_header, null, false);
        //获取空数据布局的控件
        emptyView = root.findViewById(R.id.emptyView);
        // This link inside the empty layout and the list header both open the screen for adding
        // subscriptions and report the same click event.
        moreLayout = (LinearLayout) emptyView.findViewById(R.id.ll_sub);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MoreSubscribeActivity.class));
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "mysubscrible_more_click");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "mysubscrible_more_click");
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MoreSubscribeActivity.class));
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "mysubscrible_more_click");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "mysubscrible_more_click");
            }
        });
        subscribeAdapter = new SubscribeAdapter2(getActivity(), subscribes);
        // The subscription adapter is wrapped so a header view and a paging footer can be added
        // around its rows.
        LoadMoreAdapter s = new LoadMoreAdapter(subscribeAdapter);
        recyclerView.setAdapter(s);
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(
                getActivity());
        customLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 纵向
        // Items are laid out in reverse order, from the bottom of the list upward.
        customLinearLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(customLinearLayoutManager);
        // The header row gets full width and a fixed height of 50 density-independent units
        // converted to pixels.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                DensityUtils.toPx(getActivity(), 50.0F)));
        headerView.setTag("pull");
        s.addHeaderView(headerView);
        hintView = (TextView) root.findViewById(R.id.text_sshow);
        // Triggers the first load of page 1 as soon as the views exist; the response arrives
        // asynchronously, after the listeners below are attached.
        show();
        recyclerView.setOnScrollListener(new PagingScrollListener() {

            @Override
            public void loadMore() {
                super.loadMore();
                // Paging only starts while the fragment is visible and no request is pending; page
                // already holds the next page number, e.g. 2 after the first page arrived.
                if (visible && !loading) {
                    loadPage(page);
                }
            }

        });

        pullView.setOnRefreshListener(new OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refresh();
            }
        });
        // Built with a Handler on the thread that creates the view, so onChange runs there and may
        // touch views directly.
        loginObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                // Debounce: with an accepted change at t=0 ms, a notice at 1500 ms is ignored, and
                // one at 2500 ms is handled and becomes the new reference time.
                if (System.currentTimeMillis() - lastChangeTime > 2 * 1000) {
                    lastChangeTime = System.currentTimeMillis();
                } else {
                    return;
                }

                // Logged in means a non-empty session id stored in preferences under "sid".
                boolean login = StringUtils
                        .isNotEmpty(PrefsHelper.getInstance(SKGHeadlineApplication.getInstance())
                                .getString("sid"));
                if (login) {
                    // Guards against a change arriving while the fragment is detached, since
                    // refresh touches views and the activity.
                    if (getActivity() != null) {
                        refresh();
                    }
                } else {
                    // On logout, any paging footer is removed, the sign-in hint is shown, the page
                    // counter is reset and the list is emptied.
                    if (recyclerView.getAdapter() instanceof LoadMoreAdapter) {
                        LoadMoreAdapter s = (LoadMoreAdapter) recyclerView.getAdapter();
                        FooterState footerState = (FooterState) s.getFooterState();
                        if (footerState != null) {
                            s.removeFooterState(footerState);
                        }
                    }
                    hintView.setVisibility(View.VISIBLE);
                    page = 1;
                    subscribes.clear();
                    subscribeAdapter.setSubscribes(subscribes);
                }
            }
        };

        subscribeDb = new MemberViewDao(getActivity());
        member = subscribeDb.find();
        // Registered here and unregistered in onDestroyView, so the observer is paired with the
        // lifetime of this view.
        subscribeDb.registerObserver(loginObserver);

        return root;
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        if (visible) {
            page = 1;
            loadPage(page);
        }
    }

    /**
     * 分页加载
     *
     * @param pageNum 加载的页号，从1开始
     */
    private void loadPage(final int pageNum) {
        // A second call while a request is pending is ignored rather than queued.
        if (loading) {
            return;
        }
        String sid = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString(
                "sid");
        // Without a session no request is made; the hint is shown and the pull indicator is
        // stopped so it does not keep spinning.
        if (StringUtils.isEmpty(sid)) {
            loading = false;
            hintView.setVisibility(View.VISIBLE);
            pullView.onRefreshComplete();
            return;
        }
        loading = true;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        // Page number and size go to the server as decimal strings, e.g. page "2" and pageSize
        // "10".
        params.put("page", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        // 获取订阅的栏目
        VolleyService
                .newInstance("https://api.app.example/ec/bbs/app/v170/bbsSubscribes/subscribeChannel.htm")
                .setJsonKey("bbsSubscribeViews")
                .setTypeToken(new TypeToken<List<BbsSubscribeViewsInfo>>() {
                })
                .setRequest(new IRequest() {

                    @Override
                    public HashMap<String, String> getParams(String method) {
                        return params;
                    }
                }).setResponse(new IResponse() {

            @Override
            public void onSuccess(String method, String message,
                                  Object subscribesArray) {
                // The service parses the array under the "bbsSubscribeViews" key into a list
                // through the type token, and the result is cast back here.
                handleSubscribes(method, message, (List<BbsSubscribeViewsInfo>) subscribesArray);
            }

            /**
             * 处理订阅的结果
             */
            public void handleSubscribes(String method, String message,
                                         List<BbsSubscribeViewsInfo> bbsSubscribeViewsInfo) {
                Log.e("BbsSubscribeViewsInfo", "" + bbsSubscribeViewsInfo);
                // A null result leaves the list and page counter unchanged but still clears the
                // loading state below.
                if (bbsSubscribeViewsInfo != null) {
                    // Page 1 replaces the current items, so a refresh does not append to old data.
                    if (pageNum == 1) {
                        subscribes.clear();
                    }
                    // 判断有没有数据
                    if (pageNum == 1
                            && (bbsSubscribeViewsInfo == null || bbsSubscribeViewsInfo.isEmpty())) {
                        pullView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        pullView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // A short page marks the end of the list: with pageSize 10, a page of 7
                        // items sets the footer to TheEnd, while a page of 10 keeps it Normal so
                        // scrolling can ask for more.
                        if (bbsSubscribeViewsInfo.size() < pageSize) {
                            FooterStateHelper.setState(getActivity(), recyclerView, pageSize,
                                    FooterState.LoadState.TheEnd, null);
                        } else {
                            FooterStateHelper.setState(getActivity(), recyclerView, pageSize,
                                    FooterState.LoadState.Normal, null);
                        }
                    }
                    // Reports which page number delivered data: page 1, page 2, or any later page
                    // under one shared event name.
                    if (!bbsSubscribeViewsInfo.isEmpty()) {
                        switch (pageNum) {
                            case 1:
                                MobclickAgent.onEvent(getActivity(),
                                        "key_module_pull_refresh_page1");
                                Analytics.reportEvent(
                                        getActivity(),
                                        "key_module_pull_refresh_page1"
                                );
                                break;
                            case 2:
                                MobclickAgent.onEvent(getActivity(),
                                        "key_module_pull_refresh_page2");
                                Analytics.reportEvent(
                                        getActivity(),
                                        "key_module_pull_refresh_page2"
                                );

                                break;
                            default:
                                MobclickAgent.onEvent(getActivity(),
                                        "key_module_pull_refresh_page3/3++");
                                Analytics.reportEvent(
                                        getActivity(),
                                        "key_module_pull_refresh_page3/3++"
                                );

                                break;
                        }
                    }
                    // Advances to the next page before appending, so the next scroll request asks
                    // for pageNum + 1.
                    page++;
                    subscribes.addAll(bbsSubscribeViewsInfo);
                    subscribeAdapter.setSubscribes(subscribes);
                }

                // Runs on both the data path and the null path, so later loads are allowed and the
                // pull indicator is closed.
                loading = false;
                pullView.onRefreshComplete();

            }

            @Override
            public void onFailure(String method, int errCode, String message) {
                loading = false;
                // 请求失败，判断当前有没有数据
                if (page == 1 && subscribes.isEmpty()) {
                    pullView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    pullView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                pullView.onRefreshComplete();
            }
        }).doGet();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause, keeping both analytics services paired per
        // visit.
        MobclickAgent.onPageStart("subscrible_enter");
        Analytics.reportPageStart("subscrible_enter"
        );
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops onChange from touching destroyed views.
        subscribeDb.unregisterObserver(loginObserver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("subscrible_enter");
        Analytics.reportPageEnd("subscrible_enter"
        );
    }
}
