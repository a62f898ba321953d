/*
 * Screen that lists point tasks in an expandable list under a header showing today's score, with a
 * daily check-in button and pull-to-refresh. On create it builds its views and, for a logged-in
 * user, loads the check-in status. It then asks PointDefManager for the task groups through
 * pointDefCallback, which rebuilds the adapter each time a result arrives. Pulling down, returning
 * from another activity while a sid is stored, and a successful check-in all force a refresh
 * through that same callback. Checking in posts to the server, swaps the sign button for the
 * signed-day count, and marks the check-in task done in the local table before refreshing.
 */
package com.landanex.headline.ui.personalcenter.score;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.score.adapter.PointTaskAdapter;
import com.landanex.headline.bean.community.CommunityMsgNum;
import com.landanex.headline.bean.point.PointDefAPIResult;
import com.landanex.headline.bean.point.PointDefResult;
import com.landanex.headline.bean.point.PointDefView;
import com.landanex.headline.bean.point.SignInfo;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.VerticalScrollView;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.PointDefDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.CustomExpandableListView;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshScrollView;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.duiba.CreditActivity;
import com.landanex.headline.ui.view.PointToast;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.LoginUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分任务Activity
 */
public class ScoreTaskActivity extends BaseActivity {

    private LinearLayout signedLayout;
    private TextView signCountText;
    private View headerView;
    private TextView scoreText;
    private RelativeLayout signLayout;
    private CustomExpandableListView taskListView;
    /**
     * Last non-null task result. The task-details click does nothing until this is set.
     */
    private PointDefAPIResult pointResult;
    /**
     * This list and pointDefViewGroups are parallel lists handed to the adapter: group i's rows
     * are pointDefViewGroups.get(i). renderPointDef clears and refills both.
     */
    private List<PointDefResult> pointDefResults;
    private List<List<PointDefView>> pointDefViewGroups;
    private PointTaskAdapter taskAdapter;
    /**
     * Set on the first mismatch between the total passed in the intent and the fetched total, so a
     * mismatch forces at most one extra fetch.
     */
    private boolean hasRefreshedScore;
    private PointDefDao pointDao;
    private ObjectAnimator signAnimator;
    private PullToRefreshScrollView pullToRefresh;

    /**
     * initHeaderView must run before initData. The fetch there may answer at once from the cache,
     * and the callback uses pullToRefresh and taskListView, which are both found in
     * initHeaderView.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_task);
        initViews();
        initHeaderView();
        loadUserStatus();
        initData();
        setupPullToRefresh();
    }

    @SuppressWarnings("unchecked")
    private void setupPullToRefresh() {
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener<VerticalScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<VerticalScrollView> refreshView) {
                // A pull starts two requests, and each of them calls onRefreshComplete when it
                // ends, whether it succeeds or fails.
                loadCheckInCount(PrefsHelper.getSid());
                PointDefManager.getInstance().forceRefresh(pointDefCallback);
            }
        });
    }

    private void initData() {
        pointDefResults = new ArrayList<>();
        pointDefViewGroups = new ArrayList<>();
        // The header is added in initData, before the first render sets an adapter.
        taskListView.addHeaderView(headerView);
        pointDao = new PointDefDao(SKGHeadlineApplication.getInstance());
        // Without forcing, PointDefManager answers from its cache when it has one, so the list can
        // appear without a network call.
        PointDefManager.getInstance().fetch(pointDefCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is opened here and closed in onPause, so every resume is paired with one
        // pause.
        MobclickAgent.onPageStart("mission_enter");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("mission_enter");
        MobclickAgent.onPause(this);
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        signedLayout = (LinearLayout) findViewById(R.id.li_signed);
        signCountText = (TextView) findViewById(R.id.signCount);
        signLayout = (RelativeLayout) findViewById(R.id.re_sign);
        signAnimator = AnimationUtils2.createAnimator(signLayout);
        signAnimator.setRepeatMode(ObjectAnimator.INFINITE);
        signAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // The sign button and the back button are handled by this activity's onClick; the header
        // views use clickListener.
        signLayout.setOnClickListener(this);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
    }

    private void initHeaderView() {
        // Inflated with no parent; initData adds it to taskListView as the list header.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_score_task_top_view, null, false);
        scoreText = (TextView) ViewUtils.findView(headerView, R.id.tv_total_score);
        taskListView = (CustomExpandableListView) ViewUtils.findView(this, R.id.expandable_listView);
        ViewUtils.findView(headerView, R.id.img_banner).setOnClickListener(clickListener);
        ViewUtils.findView(headerView, R.id.tv_score_mall).setOnClickListener(clickListener);
        pullToRefresh = (PullToRefreshScrollView) ViewUtils.findView(this,R.id.pullToRefreshScrollView);
        ViewUtils.findView(headerView, R.id.re_invite).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_banner) {
                openCreditPage();
                MobclickAgent.onEvent(ScoreTaskActivity.this, "mission_ad_click");
                Analytics.reportEvent(ScoreTaskActivity.this, "mission_ad_click");
            } else if (v.getId() == R.id.tv_score_mall) {
                // Does nothing until a task result has arrived. The bizType comes from the
                // result's own task view when that has one, and otherwise falls back to a fixed
                // default.
                if (pointResult != null) {
                    String bizType = "task_example";
                    if (pointResult.getMePointDefView() != null && !TextUtils.isEmpty(pointResult.getMePointDefView().getBizType())) {
                        bizType = pointResult.getMePointDefView().getBizType();
                    }
                    Intent intent = new Intent(ScoreTaskActivity.this, ScoreDetailActivity.class);
                    intent.putExtra("title", getString(R.string.task_illustrate));
                    intent.putExtra("bizType", bizType);
                    startActivity(intent);
                }
            } else if(v.getId()==R.id.re_invite){
                if(LoginUtils.checkLoggedIn(ScoreTaskActivity.this)){
                    Intent intent = new Intent(ScoreTaskActivity.this, SpokerActivity.class);
                    intent.putExtra("url", SKGHeadlineApplication.getInstance().getInvitationUrl());
                    startActivity(intent);
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(),"invite_click");
                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(),"invite_click");
                }
            }
        }
    };

    /**
     * Shared by every fetch from this screen. It ends any pull animation first, even when the
     * fetch failed, and keeps the list already shown when the result is null.
     */
    private PointDefManager.ScoreResultListener pointDefCallback = new PointDefManager.ScoreResultListener() {
        @Override
        public void OnGetter(PointDefAPIResult result) {
            pullToRefresh.onRefreshComplete();
            if (result != null) {
                pointResult = result;
                renderPointDef(result);
            }
        }
    };

    /**
     * If the caller passed a digits-only total that differs from the fetched total, one forced
     * fetch is made and its answer re-renders through the same callback. For example, an extra of
     * 120 with a cached total of 100 forces a refresh, and hasRefreshedScore prevents a second one
     * if the server still reports 100.
     */
    private void renderPointDef(final PointDefAPIResult result) {
        if (result.getTotalScore() >= 0) {
            String totalPointsExtra = getIntent().getStringExtra("extra_total_points");
            if ((totalPointsExtra != null) && TextUtils.isDigitsOnly(totalPointsExtra)) {
                int totalPoints = Integer.parseInt(totalPointsExtra);
                if (result.getTotalScore() != totalPoints && !hasRefreshedScore) {
                    hasRefreshedScore = true;
                    PointDefManager.getInstance().fetchPointDef(pointDefCallback, true);
                }
            }
            // The header shows today's score, not the total, and only when the total is zero or
            // more.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scoreText.setText(String.valueOf(result.getTodayScore()));

                }
            });
        }
        // Both lists are cleared and refilled and a new adapter is set on every call, so the list
        // shows exactly the latest result. The first group is expanded when any group exists.
        pointDefResults.clear();
        pointDefViewGroups.clear();
        List<PointDefResult> pointList = result.getMePointDefAPIResult();
        if (pointList != null) {
            for (PointDefResult pointDefResult : pointList) {
                pointDefResults.add(pointDefResult);
                pointDefViewGroups.add(pointDefResult.getMePointDefViews());
            }
        }
        taskAdapter = new PointTaskAdapter(this, pointDefResults, pointDefViewGroups);
        taskListView.setAdapter(taskAdapter);
        if (pointDefResults.size() > 0) {
            taskListView.expandGroup(0, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!StringUtils.isEmpty(PrefsHelper.getInstance(this).getString("sid"))) {
            PointDefManager.getInstance().fetchPointDef(pointDefCallback, true);
        }
    }

    private void openCreditPage() {
        Intent intent = new Intent();
        intent.setClass(this, CreditActivity.class);
        intent.putExtra("navColor", "#ffffff");
        intent.putExtra("titleColor", "#333333");
        intent.putExtra("type", "1");
        // Started for result so that coming back from it runs onActivityResult and refreshes the
        // tasks.
        this.startActivityForResult(intent, 100);
    }

    @Override
    protected boolean isAutoRequest() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view) {
        // The base class handles the click first; this switch covers only the back and sign views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            case R.id.re_sign:
                signCheckIn();
                break;
            default:
                break;
        }
    }

    /**
     * The loading dialog is shown before the login check, so the path for a missing sid or member
     * record hides it before opening the login screen.
     */
    private void signCheckIn() {
        showLoading("正在签到中......");
        final String sid = PrefsHelper.getInstance(this).getString("sid");
        if (StringUtils.isEmpty(sid) || new MemberViewDao(this).find() == null) {
            hideLoading();
            Toast.makeText(this, "登录才能签到哦", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (!LoginUtils.checkLoggedIn(this)) {
            return;
        }
        MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "sign_click");
        Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "sign_click");
        // The animation runs while the request is pending; it is ended on both success and
        // failure.
        signAnimator.start();
        VolleyService.newInstance("https://api.app.example/biz/me/v1/meCheckIn.htm")
                .setTypeClass(SignInfo.class)
                .setDataParse(false)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sid", sid);
                        params.put("fromType", "app_android");
                        return params;
                    }
                })
                .setResponse(new IResponse<SignInfo>() {
                    @Override
                    public void onSuccess(String method, String resultJson, SignInfo resultObj) {
                        handleSignInfo(method, resultJson, resultObj);
                    }

                    public void handleSignInfo(String method, String resultJson, SignInfo resultObj) {
                        hideLoading();
                        signAnimator.end();
                        // 数据异常处理
                        SignInfo signInfo = null;
                        // When resultObj is null the raw JSON is parsed here as a fallback. If
                        // that also yields nothing, signInfo stays null and the screen is left as
                        // it was, with loading and animation already stopped.
                        if (resultObj == null) {
                            if (StringUtils.isNotEmpty(resultJson)) {
                                signInfo = JsonUtils.fromJson(resultJson, SignInfo.class);
                            }
                        } else {
                            signInfo = resultObj;
                        }
                        if (signInfo != null) {
                            // 签到成功
                            if (StringUtils.isNotEmpty(signInfo.getIsAddPoint()) && signInfo.getIsAddPoint().equals("Y")) {
                                // A point toast appears only when the server reports points added
                                // with "Y"; the switch to the signed view below happens either
                                // way.
                                PointToast.create(signInfo.getPointCount()).show();
                            }
                            signLayout.setVisibility(View.GONE);
                            signCountText.setText(signInfo.getCheckInCount()+"天");
                            signedLayout.setVisibility(View.VISIBLE);
                            // Message 1 makes refreshHandler force a fresh task fetch.
                            refreshHandler.obtainMessage(1).sendToTarget();

                            // 标记签到任务已完成
							PointDefDao pointDao = new PointDefDao(SKGHeadlineApplication.getInstance());
							// The local row is marked complete right away (status "0", rate 1 of a
							// cycle count of 1), so the table shows the task as done before the
							// server copy arrives.
							PointDefView pointDefView = pointDao.findByBizType("get_point_checkIn");
							if (pointDefView != null) {
								pointDefView.setStatus("0");
								pointDefView.setCycleCount(1);
								pointDefView.setRate(1);
								pointDao.update(pointDefView);
							}
                            // Forces one more refresh. showToast is false, so finishTask shows no
                            // toast and the check-in toast above stays the only one.
                            PointDefManager.getInstance().finishTask("get_point_checkIn", false);
                        }
                    }

					@Override
					public void onFailure(String method, int errorNo, String errorMsg) {
						signAnimator.end();
						hideLoading();
						// Only the server's error message is shown; the sign button stays visible
						// so the user can try again.
						showToast(errorMsg);
					}
				}).doPost();
	}

    /**
     * Message 1 reloads the task list after a check-in. taskAdapter is set only once a task result
     * has been shown, so the notify is skipped before then.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // notifyDataSetChanged acts on the adapter at once, while the refreshed data
                    // arrives later through pointDefCallback, which sets a new adapter.
                    PointDefManager.getInstance().fetchPointDef(pointDefCallback, true);
                    if (taskAdapter != null) {
                        taskAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @SuppressWarnings("unchecked")
    private void loadUserStatus() {
        final String sid = PrefsHelper.getInstance(this).getString("sid");
        if (StringUtils.isNotEmpty(sid) && new MemberViewDao(this).find() != null) {
            showProgressDialog("正在加载中......");
            // Load check in count
            loadCheckInCount(sid);
        }

        if (!TextUtils.isEmpty(sid)) {
            VolleyService.newInstance("https://api.app.example/ec/bbs/v1/findMyCommunityCounts.htm")
                    .setTypeClass(CommunityMsgNum.class)
                    .setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String url) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("sid", sid);
                            return params;
                        }
                    })
                    .setResponse(new IResponse<CommunityMsgNum>() {
                        @Override
                        public void onSuccess(String method, String resultJson, CommunityMsgNum resultObj) {
                            handleCommunityCount(method, resultJson, resultObj);
                        }

                        public void handleCommunityCount(String method, String resultJson, CommunityMsgNum resultObj) {
                        }
                        @Override
                        public void onFailure(String method, int errorNo, String errorMsg) {

                        }
                    })
                    .doGet();
        }
    }

    @SuppressWarnings("unchecked")
    private void loadCheckInCount(final String sid) {
        VolleyService.newInstance("https://api.app.example/biz/me/v1/checkCount.htm")
                .setTypeClass(SignInfo.class)
                .setDataParse(false)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("sid", sid);
                        params.put("fromType", "app_android");
                        return params;
                    }
                })
                .setResponse(new IResponse<SignInfo>() {
                    @Override
                    public void onSuccess(String method, String resultJson, SignInfo resultObj) {
                        handleCheckCount(method, resultJson, resultObj);
                    }
                    public void handleCheckCount(String method, String resultJson, SignInfo resultObj) {
                        hideProgressDialog();
                        pullToRefresh.onRefreshComplete();
                        // 数据异常处理
                        SignInfo signInfo = null;
                        // When resultObj is null the raw JSON is parsed as a fallback; with an
                        // empty body signInfo stays null.
                        if (resultObj == null) {
                            if (StringUtils.isNotEmpty(resultJson)) {
                                signInfo = JsonUtils.fromJson(resultJson, SignInfo.class);
                            }
                        } else {
                            signInfo = resultObj;
                        }
                        // A missing check-in status counts as not signed; only "Y"
                        // switches to the signed view, and otherwise the sign button stays.
                        if (signInfo != null && this != null && "Y".equals(signInfo.getCheckInStatus())) {
                            signLayout.setVisibility(View.GONE);
                            // The day count is shown with a day suffix; a count of 5 is shown as
                            // "5天".
                            signCountText.setText(signInfo.getCheckInCount()+"天");
                            signedLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String method, int errorNo, String errorMsg) {
                        pullToRefresh.onRefreshComplete();
                        hideProgressDialog();
                    }
                })
                .doGet();
    }
}
