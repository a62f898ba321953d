/*
 * Shows the user's point total and a list of point history records from the server, with links to
 * a point-task screen and a credit exchange page. onCreate binds the views, then setupRecycler
 * attaches an empty adapter and sends message 1 to the handler, which runs loadHistory.
 * loadHistory shows a progress layout and sends a GET with the stored sid. On success it fills the
 * adapter from the response's "bbsPointHiViews" array. The total shown comes only from the
 * "extra_total_points" intent extra, which is also forwarded to the task screen.
 */
package com.landanex.headline.ui.personalcenter.score;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.score.adapter.PointHistoryAdapter;
import com.landanex.headline.bean.point.AppBbsPointHiView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.recycler.CustomLinearLayoutManager;
import com.landanex.headline.ui.personalcenter.duiba.CreditActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyScoreActivity extends BaseActivity {
    RecyclerView recyclerView;
    PointHistoryAdapter adapter;
    private RelativeLayout progressLayout;

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there;
     * message 1 starts the history load.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadHistory();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_myscore);

        // setupViews runs first because it assigns progressLayout, which loadHistory uses.
        setupViews();
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        CustomLinearLayoutManager mLinearLayoutManager = new
                CustomLinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // Starts empty and is filled only after the history request succeeds.
        adapter = new PointHistoryAdapter(this, new ArrayList());
        recyclerView.setAdapter(adapter);

        // The load runs on a later pass of the main message loop, after onCreate returns, not
        // inline.
        handler.obtainMessage(1).sendToTarget();

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupViews() {

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.myscore);
        // These listeners all go to this activity's onClick, which passes every click to
        // BaseActivity first.
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

        findViewById(R.id.howtogetLayout).setOnClickListener(this);
        findViewById(R.id.howtospend).setOnClickListener(this);

        TextView score         = (TextView) findViewById(R.id.score);
        progressLayout = (RelativeLayout) findViewById(R.id.re_prg);

        // The total is set only when the extra is non-empty; otherwise the layout's own text
        // stays.
        if (StringUtils.isNotEmpty((Object) getIntent()
                .getStringExtra("extra_total_points"))) {
            score.setText(getIntent().getStringExtra("extra_total_points"));
        }
    }

    private void loadHistory() {
        progressLayout.setVisibility(View.VISIBLE);
        VolleyService.newInstance("https://api.news.example/ec/bbs/app/v1/bbsPointHis.htm").setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                HashMap<String, String> hashMap = new HashMap<>();
                // The session id saved in preferences identifies the user to the history endpoint.
                hashMap.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString
                        ("sid"));
                return hashMap;
            }
        })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String url, String content,
                                          Object object) {
                        progressLayout.setVisibility(View.INVISIBLE);

                        ArrayList<AppBbsPointHiView> history = JsonUtils.fromJsonArrayField(content, new
                                TypeToken<List<AppBbsPointHiView>>() {
                                }.getType(), "bbsPointHiViews");
                        // A null or empty array leaves the current list as it is.
                        if (history != null && !history.isEmpty()) {
                            adapter.setItems(history);
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg) {
                        progressLayout.setVisibility(View.INVISIBLE);
                        // Failures are only shown through VolleyHelper; the list is left unchanged
                        // and no reload is scheduled.
                        VolleyHelper.handleErrorHint(errorNo,strMsg);
                    }
                }).doGet();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.howtogetLayout:
                // The same event name is reported to both the Umeng agent and the app's Analytics.
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(),
                        "integral_mission_click");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(),
                        "integral_mission_click");
                Intent intent = new Intent(this, ScoreTaskActivity.class);
                // Forwards the total only when present, matching the check in setupViews.
                if (StringUtils.isNotEmpty((Object) getIntent().getStringExtra("extra_total_points"))) {
                    intent.putExtra("extra_total_points", getIntent().getStringExtra("extra_total_points"));
                }
                startActivity(intent);
                break;
            case R.id.howtospend:
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(),
                        "integral_mall_click");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(),
                        "integral_mall_click");
                // 兑吧跳入兑换中心
                openCreditPage();
                break;
            default:
                break;
        }
    }

    // 跳转到兑换中心积分
    private void openCreditPage() {
        // The credit page is set up through extras: navigation bar color, title color, and type
        // "1".
        Intent intent = new Intent();
        intent.setClass(this, CreditActivity.class);
        intent.putExtra("navColor", "#ffffff");
        intent.putExtra("titleColor", "#333333");
        intent.putExtra("type", "1");
        startActivity(intent);

    }
}
