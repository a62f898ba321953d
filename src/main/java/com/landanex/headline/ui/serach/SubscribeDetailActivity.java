/*
 * Shows the detail screen for one subscription keyword: a header with a portrait, the keyword and
 * a subscribe button sits above a paged list of topics fetched from a search endpoint. onCreate
 * first reads the intent extras and binds the views in initViews, then setupList attaches the
 * header and adapter and requests page 1. Later pages arrive through onNextPage from
 * PagingListViewLayout. One `loading` flag is shared by page loading and subscribe toggling, so a
 * request of either kind blocks the other until its callback clears the flag. The subscribed state
 * is set from server replies and handed back to the caller as "Y" or "N" under "isbscribe" when
 * the screen is left via back.
 */
package com.landanex.headline.ui.serach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter2.HtmlTopicListAdapter;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.serach.SubscribeOrderDetial;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.OrderPortrait;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.ShareManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscribeDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PagingListViewLayout.OnLoadMoreListener, PagingListViewLayout.OnScrollChangeListener {
    OrderPortrait portrait;
    TextView keywordView;
    Button subscribeButton;
    TextView titleView;
    ImageButton backButton;
    ImageButton shareButton;
    View titleBar;
    PagingListViewLayout pagingList;
    View progressBar;

    /**
     * The same list instance is handed to the adapter and mutated in place; each load appends to
     * it and passes it to setTopics again.
     */
    ArrayList<BbsTopicView> topics;
    HtmlTopicListAdapter adapter;

    View headerView;
    /**
     * These defaults are overwritten in initViews by intent extras, which are null when the caller
     * did not supply them.
     */
    String keyword = "";
    String url = "";
    String subscribeId = "";
    /**
     * Mirrors what the subscribe button shows; it is seeded from the intent, then overwritten by
     * the page-load reply and by successful toggles.
     */
    boolean subscribed;
    /**
     * Guards both network calls; while true, both loadPage and toggleSubscribe return without
     * doing anything.
     */
    boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_detail);

        // initViews must run first because setupList needs headerView, topics, keyword and
        // pagingList to exist.
        initViews();
        setupList();
    }

    private void setupList() {
        pagingList.addHeaderView(headerView);
        adapter = new HtmlTopicListAdapter(this, topics, keyword);
        pagingList.setAdapter(adapter);

        // The dialog is hidden in both the success and failure callbacks of loadPage.
        showProgressDialog(getString(R.string.loading));
        loadPage(1);
    }

    private void initViews() {
        topics = new ArrayList<>();
        // Only an exact "Y" counts as subscribed; a missing extra or any other value starts the
        // button in the unsubscribed state.
        subscribed = TextUtils.equals("Y", getIntent().getStringExtra("isbscribe"));
        keyword = getIntent().getStringExtra("content");
        url = getIntent().getStringExtra("url");
        subscribeId = getIntent().getStringExtra("id");

        // Inflated without a parent so it can be added to the list as a header row and scroll with
        // the topics.
        headerView = getLayoutInflater().inflate(R.layout.layout_subscribe_detail_head, null, false);
        portrait = (OrderPortrait) ViewUtils.findView(headerView, R.id.img_text_view);
        keywordView = (TextView) ViewUtils.findView(headerView, R.id.text_keyword);
        subscribeButton = (Button) ViewUtils.findView(headerView, R.id.btn_subscribe);
        progressBar = ViewUtils.findView(headerView, R.id.progress_bar);
        titleView = (TextView) ViewUtils.findView(this, R.id.text_title);
        backButton = (ImageButton) ViewUtils.findView(this, R.id.btn_back);
        shareButton = (ImageButton) ViewUtils.findView(this, R.id.btn_share);
        titleBar = ViewUtils.findView(this, R.id.layout_title_bar);
        pagingList = (PagingListViewLayout) ViewUtils.findView(this, R.id.page_list_view);
        pagingList.setOnLoadMoreListener(this);
        pagingList.setScrollStateChangeListener(this);

        // The keyword is shown twice: in the header and in the title bar, which stays hidden until
        // the header scrolls away.
        keywordView.setText(keyword);
        titleView.setText(keyword);

        portrait.setData(url, subscribeId, keyword);
        updateSubscribeButton(subscribed);
    }

    public void onViewClick(View v) {
        switch (v.getId()) {
            // Builds the share link from subscribeId, then reports the same keyword map to both
            // analytics services.
            case R.id.btn_share:
                ShareManager.getInstance(getApplicationContext()).share(this, SKGHeadlineApplication.getInstance().getSubscribeUrl(subscribeId),

                getString(R.string.subscribe_share_title, keyword),
                        getString(R.string.subscribe_share_subject), url, R.drawable.icon);
                HashMap<String, String> map = new HashMap<>();
                map.put("keyword", keyword);
                MobclickAgent.onEvent(this, "keyword_share", map);
                Analytics.reportEvent(this, "keyword_share", map);
                break;
            case R.id.btn_subscribe:
                // 如果用户没有登录，弹出登录框
                if (!ensureLoggedIn()) {
                    toggleSubscribe(subscribed);
                }
                break;
            // Returns the current subscribed state to the caller instead of finishing silently.
            case R.id.btn_back:
                finishWithResult();
                break;
        }
    }

    /**
     * Returns true when no session id is stored and the login screen has been started with request
     * code 100; returns false when a session exists and the caller may continue.
     */
    private boolean ensureLoggedIn() {
        if (TextUtils.isEmpty(PrefsHelper.getSid())) {
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("actionNeedLogin", false);
            startActivityForResult(login, 100);
            return true;
        }
        return false;
    }

    /**
     * Flips the subscription on the server, swapping the button for a spinner while the request
     * runs.
     */
    private void toggleSubscribe(final boolean currentlySubscribed) {
        // A tap during a page load is dropped silently, because both requests share this flag.
        if (loading) return;
        loading = true;

        // The 200 ms fade and the 200 ms delay match, so the button is swapped for the spinner
        // just as it becomes fully transparent.
        AnimationUtils2.fadeAlpha(subscribeButton, 1, 0, 200);
        SKGHeadlineApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                subscribeButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                VolleyService.newInstance("https://api.news.example/ec/bbs/app/v170/bbsSubscribes.htm")
                        .setRequest(new IRequest() {
                            @Override
                            public HashMap<String, String> getParams(String url) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("sid", PrefsHelper.getSid());
                                map.put("subscribeId", subscribeId);
                                // The "type" parameter is sent only when the user is not yet
                                // subscribed; otherwise the request carries just sid and
                                // subscribeId.
                                if (!currentlySubscribed)
                                    map.put("type", "add");
                                return map;
                            }
                        })
                        .setResponse(new IResponse<Object>() {
                            @Override
                            public void onSuccess(String url, String json, Object obj) {
                                // Both callbacks restore the button and hide the spinner before
                                // anything else, so the button always comes back, whatever the
                                // status code.
                                loading = false;
                                AnimationUtils2.fadeAlpha(subscribeButton, 0, 1, 0);
                                subscribeButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);

                                // The state flips only on status "200"; any other code leaves the
                                // previous label in place.
                                if (TextUtils.equals(JsonUtils.getStatusCode(json), "200")) {
                                    subscribed = !currentlySubscribed;
                                    updateSubscribeButton(subscribed);

                                    // The analytics event is sent only when a subscription is
                                    // added, not when one is removed.
                                    if (subscribed) {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("subscribeId", subscribeId);
                                        map.put("keyword", keyword);
                                        MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "select_subscribe", map);
                                        Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "select_subscribe", map);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String url, int errorType, String error) {
                                loading = false;
                                AnimationUtils2.fadeAlpha(subscribeButton, 0, 1, 0);
                                subscribeButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                VolleyHelper.handleErrorHint(errorType, error);
                            }
                        })
                        .doPost();
            }
        }, 200);
    }

    /**
     * Picks the label and background from the flag passed in, which may differ from the field
     * until the caller stores it.
     */
    private void updateSubscribeButton(boolean subscribed) {
        if (subscribed) {
            subscribeButton.setText(R.string.subscribed);
            subscribeButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
        } else {
            subscribeButton.setText(R.string.subscribe);
            subscribeButton.setBackgroundResource(R.drawable.circle_tip_red_normal);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from login or a topic, so the keyword event can
        // be counted more than once per visit.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyword", keyword);
        MobclickAgent.onEvent(this, "keyword", map);
        Analytics.reportEvent(this, "keyword", map);
        MobclickAgent.onPageStart("select_subscrible_enter");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("select_subscrible_enter");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onNextPage(final int page) {
        loadPage(page);
    }

    /**
     * Fetches one page of ten topics for subscribeId; page 1 also replaces any topics already
     * shown.
     */
    private void loadPage(final int page) {
        if (loading) return;
        loading = true;
        VolleyService.newInstance("https://api.news.example/ec/bbs/app/v170/subscribeSearch.htm")
                .setTypeClass(SubscribeOrderDetial.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> paras = new HashMap<>();
                        paras.put("page", String.valueOf(page));
                        paras.put("pageSize", String.valueOf(10));
                        paras.put("subscribeId", subscribeId);
                        paras.put("sid", PrefsHelper.getSid());
                        return paras;
                    }
                })
                .setResponse(new IResponse<SubscribeOrderDetial>() {
                    @Override
                    public void onSuccess(String url, String json, SubscribeOrderDetial result) {
                        handleResult(url, json, result);
                    }

                    public void handleResult(String url, String json, SubscribeOrderDetial result) {
                        loading = false;
                        hideProgressDialog();
                        // On a null result, only the flag and the dialog are reset; the list and
                        // the button are left unchanged.
                        if (result != null) {
                            try {
                                if (page == 1) {
                                    topics.clear();
                                }
                                // If the reply has no topic list, the paging list is not told that
                                // a page arrived.
                                if (result.getAppBbsTopicViews() != null) {
                                    ArrayList<BbsTopicView> items = result.getAppBbsTopicViews();
                                    pagingList.onPageLoaded(items.size());
                                    topics.addAll(items);
                                    adapter.setTopics(topics);
                                    pagingList.onPageLoaded(items.size());
                                }
                                if (result.getBbsSubscribeView() != null) {
                                    // Subscribed is true only when isSubscribe is non-empty and
                                    // not "N": "Y" gives true, while "" or "N" gives false.
                                    subscribed = !StringUtils.isEmpty((Object) result.getBbsSubscribeView()
                                            .getIsSubscribe())
                                            && !result.getBbsSubscribeView().getIsSubscribe().equals("N");
                                }

                                // Runs even when the reply has no subscribe view, so the button is
                                // redrawn from the existing field.
                                updateSubscribeButton(subscribed);
                            } catch (Exception e) {
                                // Any exception while applying the page reports a total count of 0
                                // to the paging list.
                                pagingList.onTotalCountLoaded(0);
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(String url, int errorType, String error) {
                        loading = false;
                        hideProgressDialog();
                        VolleyHelper.handleErrorHint(errorType, error);
                    }
                })
                .doGet();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NoteDetailActivity.class);
        intent.putExtra("topicId",
                topics.get((int) id).getId());
        intent.putExtra("theme", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Passing false makes the toggle send "add", so a login that started from the button
            // always ends in a subscribe, never an unsubscribe.
            toggleSubscribe(false);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Always finishes with RESULT_OK and the current state, so the caller can refresh its own
     * subscribe marker.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isbscribe", subscribed ? "Y" : "N");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onScrollStateChange(AbsListView view, int scrollState) {
    }

    @Override
    public void onScrollChange(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (firstVisibleItem <= 1) {
            backButton.setImageResource(R.drawable.icon_back_white);
            shareButton.setImageResource(R.drawable.deta_shareb);
            titleBar.setBackgroundResource(0);
            titleView.setVisibility(View.GONE);
        } else if (firstVisibleItem == 2) {
            backButton.setImageResource(R.drawable.btn_back_bg_nd);
            shareButton.setImageResource(R.drawable.deta_share);
            titleBar.setBackgroundColor(0xEEFFFFFF);
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
