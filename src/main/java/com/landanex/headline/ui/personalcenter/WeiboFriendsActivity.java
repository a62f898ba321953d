/*
 * Shows which of the user's Sina Weibo contacts have matches on the app's own server, in a
 * pull-to-refresh list. A refresh checks Weibo authorization and, if needed, runs the OAuth flow.
 * It then fetches the access token and reads the user's Weibo follower chain. It posts those
 * contacts to the app server and shows the matched member list that the server returns. The shared
 * fields friends, partyId and currentPage carry state between these asynchronous callbacks. Every
 * failing or empty step ends in showEmptyView, which also stops the progress dialog and the
 * refresh header.
 */
package com.landanex.headline.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter3.FriendWeiboAdapter;
import com.landanex.headline.bean.friends.SinaWeiBoUser;
import com.landanex.headline.bean.friends.SinaWeiBoUserResult;
import com.landanex.headline.bean.me.FriendsExpandResult;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsMemberStatView;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshListView;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.LoginManager;
import com.landanex.headline.utils.share.ShareManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeiboFriendsActivity extends BaseActivity implements AbsListView.OnScrollListener {

    PullToRefreshListView pullList;
    ListView listView;
    View loadMoreView;
    FriendWeiboAdapter adapter;

    /**
     * Weibo contacts converted to the server's member type; rebuilt on each successful Weibo
     * response and read by uploadFriends.
     */
    ArrayList<BbsMemberStatView> friends;

    String partyId;

    /**
     * Gate for the scroll-triggered load; cleared before that load starts so further idle scroll
     * events do not start another.
     */
    boolean canLoadMore = true;
    /**
     * Set to 0 by a pull refresh and to 1 by a scroll-triggered load.
     */
    int loadType = 0;

    private final int pageSize = 10;
    private int lastVisibleItem = 0;

    /**
     * Page passed to fetchMatchedFriends after a successful upload; a pull refresh puts it back to
     * 1.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_weibo);
        // The dialog stays up until one of the response paths calls hideProgressDialog, directly
        // or through showEmptyView or hideEmptyView.
        showProgressDialog(getString(R.string.loading));
        initViews();
    }

    private void initViews() {
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

        pullList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullList.getRefreshableView();
        // Only pulling down from the top refreshes; further pages come from the scroll listener,
        // not from pulling up.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadType = 0;

                // A refresh always restarts from the first page of matched friends.
                currentPage = 1;
                checkAuthAndLoad();
            }
        });

        listView.setOnScrollListener(this);

        adapter = new FriendWeiboAdapter(this, new ArrayList<BbsMemberStatView>());
        loadMoreView = View.inflate(this, R.layout.layout_list_load_more,null);
        loadMoreView.setOnClickListener(null);
        loadMoreView.setVisibility(View.GONE);
        // The footer is added before setAdapter and starts hidden; it becomes visible only in
        // showLoadMore. It counts as one extra list row, which onScrollStateChanged adds to the
        // adapter count.
        listView.addFooterView(loadMoreView);
        listView.setAdapter(adapter);
        // starts the first load through the refresh listener
        pullList.setRefreshing();

        // If no member is stored locally, partyId stays null, and Gson's default settings then
        // leave it out of the uploaded JSON.
        MemberView member = new MemberViewDao(getApplicationContext()).find();
        if (member != null){
            partyId = member.getPartyId();
        }

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.sinaweibo_fiends));
    }

    /**
     * Skips OAuth when a valid, unexpired Sina token already exists. Otherwise it hides the
     * loading dialog so the authorization screen is usable.
     */
    public void checkAuthAndLoad(){
        if (!OauthHelper.isAuthenticatedAndTokenNotExpired(this, SHARE_MEDIA.SINA)) {
            hideProgressDialog();
            LoginManager.getInstance((Context) this).doOauth(this, SHARE_MEDIA.SINA, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // Any result other than the exact string "success", including null, closes the
                    // screen instead of loading.
                    if (result == null || !result.toString().equals("success")) {
                        finish();
                        return;
                    }

                    loadWeiboFriends();
                }
            });
        }else {
            loadWeiboFriends();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the SSO handler registered for this request code, so an SSO-based
        // Weibo authorization started by doOauth can complete.
        UMSsoHandler ssoHandler = ShareManager.getInstance(getApplicationContext()).getSocialService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * The callback result is used as the Weibo access token. It may arrive off the UI thread,
     * which is why the empty branch posts its view change with runOnUiThread.
     */
    public void loadWeiboFriends() {
        LoginManager.getInstance((Context) this).fetchUserInfo(this, new ResultCallback() {
            @Override
            public void onResult(final Object result) {
                if (StringUtils.isEmpty(result)) {
                    // An empty token result records the current time under "sina_oauth_time"
                    // before showing the empty state.
                    PrefsHelper.getInstance(WeiboFriendsActivity.this).putLong("sina_oauth_time", System.currentTimeMillis());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showEmptyView();
                        }
                    });
                }else{
                    // Response parsing is turned off here; parseResult reads the raw body itself
                    // instead of relying on the type token.
                    VolleyService.newInstance("https://api.weibo.com/2/friendships/friends_chain/followers.json")
                            .setDataParse(false)
                            .setTypeToken(new TypeToken<SinaWeiBoUserResult>() {
                            }).setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String url) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            // The token from fetchUserInfo is sent as access_token. Only the first
                            // page of up to 50 followers is requested.
                            params.put("access_token", result.toString());
                            params.put("uid", "1234567890");
                            params.put("count","50");
                            params.put("page","1");
                            return params;
                        }
                    }).setResponse(new IResponse<SinaWeiBoUserResult>() {
                        @Override
                        public void onSuccess(String url, String result, SinaWeiBoUserResult obj) {
                            parseResult(url,result,obj);
                        }

                        public void parseResult(String url, String result, SinaWeiBoUserResult obj){
                            // Pulls the "users" array out of the raw JSON with fastjson. A missing
                            // array gives null, which leads to the empty view.
                            List<SinaWeiBoUser> users = (List<SinaWeiBoUser>) JsonUtils.fromJsonArrayField(result, new TypeReference<List<SinaWeiBoUser>>(){}.getType(), "users");
                            if (users != null) {
                                // Each Weibo user becomes a member entry holding only its id
                                // string, as relId, and its name as the nickname. For example, 3
                                // users give a list of 3 entries.
                                friends = new ArrayList<BbsMemberStatView>();

                                for(SinaWeiBoUser user : users){
                                    BbsMemberStatView friend = new BbsMemberStatView();
                                    friend.setRelId(user.getIdstr());
                                    friend.setNickname(user.getName());
                                    friends.add(friend);
                                }

                                // With no Weibo contacts there is nothing to upload, so the screen
                                // asks the server for matches on page 1 directly.
                                if (friends.isEmpty()){
                                    fetchMatchedFriends(1);
                                }else{
                                    uploadFriends();
                                }
                            }else{
                                showEmptyView();
                            }
                        }

                        @Override
                        public void onFailure(String url, int statusCode, String message) {
                            showEmptyView();
                        }
                    }).doGet();
                }
            }
        });
    }

    /**
     * Both this method and hideEmptyView end any visible loading state. They hide the dialog and
     * call onRefreshComplete so the pull header stops spinning.
     */
    public void showEmptyView(){
        findViewById(R.id.noFriends).setVisibility(View.VISIBLE);
        hideProgressDialog();
        pullList.onRefreshComplete();
    }

    public void hideEmptyView(){
        findViewById(R.id.noFriends).setVisibility(View.GONE);
        hideProgressDialog();
        pullList.onRefreshComplete();
    }

    /**
     * Sends the whole friends list as one JSON form field, tagged with the party id and the
     * "sinaweibo" type. Matching starts only after the server accepts it.
     */
    private void uploadFriends() {
        final HashMap<String, String> params = new HashMap<String, String>();

        FriendsExpandResult list = new FriendsExpandResult();
        list.setFriends(friends);
        list.setPartyId(partyId);
        list.setType("sinaweibo");
        params.put("jsonString", new Gson().toJson(list));

        VolleyService.newInstance("https://api.newsapp.example/biz/ou/friends/v1/add.htm")
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String url, String result, Object obj) {
                        // Matching runs only after a successful upload, so the server already
                        // holds the contacts it matches against.
                        fetchMatchedFriends(currentPage);
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String message) {
                        showEmptyView();
                    }
                }).doPost();
    }

    /**
     * The page argument only decides whether the load-more footer is shown; the request itself
     * sends session id, channel and call type and no page number. The response list is read from
     * the "bbsMemberStatViews" key of the returned JSON.
     */
    public void fetchMatchedFriends(int page) {
        if (page>1){
            showLoadMore();
        }

        VolleyService.newInstance("https://api.newsapp.example/ec/friendliness/v1/matchFriends.htm")
                .setTypeToken(new TypeToken<List<BbsMemberStatView>>() {
                })
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The session id comes from shared preferences under "sid".
                        params.put("sid", PrefsHelper.getInstance(WeiboFriendsActivity.this).getString("sid"));
                        params.put("channel", "sinaweibo");
                        params.put("callType", "app");
                        return params;
                    }
                })
                .setJsonKey("bbsMemberStatViews")
                .setResponse(new IResponse<List<BbsMemberStatView>>() {
                    @Override
                    public void onSuccess(String url, String result, List<BbsMemberStatView> obj) {
                        parseFriends(url,result,obj);
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String message) {
                        showEmptyView();
                        hideProgressDialog();
                    }

                    // A null or empty list shows the empty state. A non-empty list is handed to
                    // adapter.setItems and hides the empty state.
                    public void parseFriends(String url, String result, List<BbsMemberStatView> bbsFriends){
                        hideProgressDialog();
                        if (bbsFriends != null) {
                            if(!bbsFriends.isEmpty()){
                                adapter.setItems(bbsFriends);
                                hideEmptyView();
                            }else{
                                showEmptyView();
                            }
                        }else{
                            showEmptyView();
                        }
                    }
                }).doGet();
    }

    /**
     * Switches the footer into its loading look with a spinner and the loading text, then shows
     * it.
     */
    private void showLoadMore() {
        if (loadMoreView!=null){
            loadMoreView.findViewById(R.id.loadMore_progressBar).setVisibility(View.VISIBLE);
            ((TextView) loadMoreView.findViewById(R.id.loadMoreText)).setText(getString(R.string.loading));
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last row on screen. For example, first 5 and 7 visible rows give 11.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (lastVisibleItem == totalItemCount){

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // One is added for the footer row. With 10 adapter items this gives 11.
        int totalItemCount = adapter.getCount() + 1;

        // Fires only when scrolling stops, the last visible index has reached the footer-inclusive
        // count and the gate is open. With 10 items this means lastVisibleItem must be at least
        // 11.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem >= totalItemCount && canLoadMore){
            canLoadMore = false;
            loadType = 1;
            checkAuthAndLoad();
        }
    }


    /**
     * Closes the "weibo_friend_enter" page for both the Umeng and the in-app analytics trackers,
     * pairing with the calls in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("weibo_friend_enter");

        Analytics.reportPageEnd("weibo_friend_enter");
        MobclickAgent.onPause(this);
        Analytics.reportPageOut(this);
    }

    /**
     * Opens the same named page in both trackers each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("weibo_friend_enter");

        Analytics.reportPageStart("weibo_friend_enter");
        MobclickAgent.onResume(this);
        Analytics.reportPageOut(this);
    }
}
