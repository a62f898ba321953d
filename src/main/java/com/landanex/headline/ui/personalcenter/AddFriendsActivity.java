/*
 * Shows a paged list of recommended members and, unless the intent asks for the strategy-number
 * variant, a header of ways to find or invite friends. initViews builds the views and starts the
 * first load. loadMembers fetches one page of ten, and handleMembers folds it into memberList, the
 * same list the adapter displays. Pull-to-refresh resets the paging layout and reloads page 1,
 * while the layout calls onNextPage to fetch each later page. Page-level analytics start in
 * onResume and end in onPause.
 */
package com.landanex.headline.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter3.FriendListAdapter;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsMemberInfoView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.serach.UserSearchActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.ShareManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing OnLoadMoreListener lets PagingListViewLayout drive paging by calling onNextPage
 * with the page it wants.
 */
public class AddFriendsActivity extends BaseActivity implements PagingListViewLayout.OnLoadMoreListener {

    TextView titleView;
    TextView rightButton;
    PagingListViewLayout listLayout;

    FriendListAdapter adapter;
    /**
     * The adapter is built over this same list instance, so adding or clearing items followed by
     * notifyDataSetChanged is what updates the screen; page 1 replaces the contents and later
     * pages append.
     */
    List<BbsMemberInfoView> memberList = new ArrayList<>();

    MemberViewDao userDao;
    MemberView currentMember;
    /**
     * Stays empty when no stored member is found.
     */
    String partyName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addfriend);

        initViews();
    }

    private void initViews() {
        userDao = new MemberViewDao(getApplicationContext());
        // May be null when no member is stored; it is handed to the adapter as is.
        currentMember = userDao.find();

        if (userDao.find() != null) {
            partyName = userDao.find().getPartyName();
        }

        // Both top layouts route to onClick, but only the back layout has a case there; a tap on
        // the right layout gets only the base class handling.
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        findViewById(R.id.topRightLayout).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        listLayout = (PagingListViewLayout) findViewById(R.id.newfriend_list);
        ListView listView = listLayout.getListView();
        // Defaults to false, which selects the normal add-friends mode with its header rows.
        boolean isStrategyAdd = getIntent().getBooleanExtra("strategy_num_add", false);
        if (isStrategyAdd) {
            titleView.setText(R.string.follow_strategy_number_add);
        } else {
            titleView.setText("添加好友");

            // The header becomes position 0 of the ListView in this mode, so list positions are
            // one ahead of adapter positions.
            View headerView = LayoutInflater.from(this).inflate(R.layout.layout_addfriends_header, null);
            listView.addHeaderView(headerView);

            headerView.findViewById(R.id.re_friend).setOnClickListener(this);
            headerView.findViewById(R.id.re_tong).setOnClickListener(this);
            headerView.findViewById(R.id.search).setOnClickListener(this);
            headerView.findViewById(R.id.re_weixin).setOnClickListener(this);
            headerView.findViewById(R.id.re_qq).setOnClickListener(this);
        }

        rightButton = (TextView) findViewById(R.id.topRightButton);
        rightButton.setBackgroundResource(R.drawable.skg_bangdan);
        // The right button is styled but hidden, so the right layout has nothing visible to tap.
        rightButton.setVisibility(View.GONE);

        adapter = new FriendListAdapter(this, memberList, currentMember);
        listLayout.setAdapter(adapter);
        listLayout.setOnLoadMoreListener(this);
        // The paging state is reset before reloading page 1, so load-more counting starts over
        // after a refresh.
        listLayout.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                listLayout.reset();
                loadMembers(1);
            }
        });

        loadMembers(1);
    }

    /**
     * page is 1-based; for example page 2 sends page=2 and pageSize=10 and appends its results,
     * while page 1 replaces the whole list.
     */
    private void loadMembers(final int page) {
        // Final so the anonymous IRequest below can return this same map.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(this).getString("sid"));
        params.put("page", "" + page);
        params.put("pageSize", "" + 10);
        params.put("type", "app");

        // The list is parsed from the JSON key appBbsMemberInfoViews into BbsMemberInfoView
        // objects using the TypeToken.
        VolleyService.newInstance("https://api.newsfeed.example/ec/bbs/app/v1/members/recommend/top.htm")
                .setJsonKey("appBbsMemberInfoViews")
                .setTypeToken(new TypeToken<List<BbsMemberInfoView>>() {
                })
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<List<BbsMemberInfoView>>() {
                    @Override
                    public void onSuccess(String result, String responseTime, List<BbsMemberInfoView> list) {
                        handleMembers(result, responseTime, list);
                    }

                    public void handleMembers(String result, String responseTime, final List<BbsMemberInfoView> list) {
                        // Called before the null check, so the pull indicator stops even when no
                        // list was parsed.
                        finishRefresh();
                        // A null list leaves memberList, the adapter and the paging state
                        // untouched.
                        if (list != null) {

                            if (page == 1) {
                                // Clearing here, before the UI runnable appends, makes a refresh
                                // replace the old rows instead of adding to them.
                                memberList.clear();
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The page's item count is reported to the paging layout
                                    // before the items are appended; an empty page reports 0.
                                    listLayout.onPageLoaded(list.size());
                                    memberList.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String result, int code, String description) {
                        // cancelLoad takes the paging layout out of its loading state so a later
                        // load can start.
                        listLayout.cancelLoad();
                        finishRefresh();
                    }
                })
                .doGet();
    }

    private void finishRefresh() {
        // Posting through the view runs onRefreshComplete on the UI thread 100 ms later, even when
        // called from a network callback.
        listLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                listLayout.getPullListView().onRefreshComplete();
            }
        }, 100);
    }

    /**
     * 微信邀请好友
     */
    private void inviteViaWeChat() {
        // Both invites send the same message string, the URL from getTaVersionUrl, the app name as
        // title and the app icon.
        String content = getString(R.string.sms_inviqq_weixin);
        ShareManager.getInstance(getApplicationContext()).shareToWeChat(
                AddFriendsActivity.this, SKGHeadlineApplication.getInstance()
                        .getTaVersionUrl(), getString(R.string.app_name), content, null, R.drawable.icon);
    }

    private void inviteViaQq() {
        String content = getString(R.string.sms_inviqq_weixin);
        ShareManager.getInstance(getApplicationContext()).shareToQq(
                AddFriendsActivity.this, SKGHeadlineApplication.getInstance()
                        .getTaVersionUrl(), getString(R.string.app_name), content, null, R.drawable.icon);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; ids without a case here, such as the right
        // layout, get only that handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            case R.id.re_friend:
                // Tracked rows report the same event name to both MobclickAgent and Analytics; the
                // contacts row (re_tong) reports nothing.
                MobclickAgent.onEvent(AddFriendsActivity.this, "friend_weibo");
                Analytics.reportEvent(AddFriendsActivity.this, "friend_weibo");

                Intent b = new Intent(AddFriendsActivity.this, WeiboFriendsActivity.class);
                startActivity(b);
                break;
            case R.id.re_tong:
                Intent c = new Intent(AddFriendsActivity.this, ContactsActivity.class);
                startActivity(c);
                break;
            case R.id.search:
                MobclickAgent.onEvent(AddFriendsActivity.this, "friend_serach");
                Analytics.reportEvent(AddFriendsActivity.this, "friend_serach");

                Intent d = new Intent(AddFriendsActivity.this, UserSearchActivity.class);
                startActivity(d);
                break;
            case R.id.re_weixin:
                MobclickAgent.onEvent(AddFriendsActivity.this, "friend_weixin");
                Analytics.reportEvent(AddFriendsActivity.this, "friend_weixin");

                inviteViaWeChat();
                break;
            case R.id.re_qq:
                MobclickAgent.onEvent(AddFriendsActivity.this, "friend_qq");
                Analytics.reportEvent(AddFriendsActivity.this, "friend_qq");

                inviteViaQq();
                break;
        }
    }

    @Override
    public void onNextPage(int nextPage) {
        // The layout's page number goes straight to loadMembers, so any page other than 1 appends
        // to the list.
        loadMembers(nextPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one started in onResume, so each start is closed by an end
        // when the screen leaves.
        MobclickAgent.onPageEnd("friend_enter");
        Analytics.reportPageEnd("friend_enter");
        Analytics.reportPageOut(this);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, so the visible period is counted again each time the user
        // returns.
        MobclickAgent.onPageStart("friend_enter");
        Analytics.reportPageStart("friend_enter");
        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);
    }

}
