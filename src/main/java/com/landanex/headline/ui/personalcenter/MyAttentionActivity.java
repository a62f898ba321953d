/*
 * Shows a paged list of follow relations for the party id passed in the "toldId" extra. Pages come
 * from a GET, either through pull-to-refresh, which resets the layout and loads page 1, or when
 * PagingListViewLayout calls onNextPage. The `loading` flag lets only one request run at a time
 * and is cleared in both callbacks. Results are appended to the adapter, and page 1 first empties
 * the shared attentionList. The title depends on whether the stored member is the one being
 * viewed.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.AttentionAdapter;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsRelListAPIResult;
import com.landanex.headline.bean.personalcenter.BbsRelView;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的关注
 */
public class MyAttentionActivity extends BaseActivity implements PagingListViewLayout.OnLoadMoreListener {

    PagingListViewLayout listLayout;
    AttentionAdapter adapter;
    /**
     * Set when a request starts and cleared in its success or failure callback; while it is true,
     * loadPage ignores new calls.
     */
    boolean loading;

    MemberViewDao memberDao = new MemberViewDao(this);
    MemberView member;

    TextView titleText;
    String targetId;
    int pageSize = 20;
    private ArrayList<BbsRelView> attentionList = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myattention);
        initView();
    }

    private void initView() {
        // With no "toldId" extra, setup stops after the toast, so no title, list or listeners are
        // bound.
        targetId = getIntent().getStringExtra("toldId");
        if (StringUtils.isEmpty(targetId)) {
            Toast.makeText(MyAttentionActivity.this, "获取关注列表失败", Toast.LENGTH_SHORT).show();
            return;
        }

        member = memberDao.find();
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        // Chooses "my follows" only when a stored member exists and its partyId equals the
        // requested id; in every other case the title is "TA's follows".
        if (member != null && targetId.equals(member.getPartyId())) {
            titleText.setText("我的关注");
        } else {
            titleText.setText("TA的关注");
        }

        listLayout = (PagingListViewLayout) findViewById(R.id.friend_list);
        // The adapter is built on the same attentionList that loadPage clears for page 1, and it
        // also gets the stored member.
        adapter = new AttentionAdapter(this, attentionList, member);
        listLayout.setAdapter(adapter);
        attentionList.clear();
        listLayout.setOnLoadMoreListener(this);
        listLayout.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the paging layout before loading page 1 restarts page counting for
                // later next-page calls.
                listLayout.reset();
                loadPage(1);
            }
        });

        // Returning false removes the idle handler after one run, so refresh state is finished
        // only at the first idle moment after setup.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                listLayout.finishRefresh();
                return false;
            }
        });
    }

    public void loadPage(final int page) {
        if (loading)
            return;

        loading = true;
        String sid = PrefsHelper.getInstance(this).getValue("sid");
        final HashMap<String, String> params = new HashMap();
        params.put("mustLogin", "true");
        params.put("sid", sid);
        params.put("partyId", targetId);
        params.put("page", String.valueOf(page));
        // The page size sent to the server is 10.
        params.put("pageSize", String.valueOf(10));

        VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v1/bbsRels.htm").setTypeClass(BbsRelListAPIResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String requestUrl) {
                return params;
            }
        }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String requestUrl, String url, Object result) {
                // The flag is cleared before anything else, so a next-page request can start as
                // soon as this reply is handled.
                loading = false;
                finishLoading();
                if (StringUtils.isNotEmpty(result)) {
                    // Page 1 empties the list first, so a refresh replaces the old rows instead of
                    // appending to them.
                    if (page == 1)
                        attentionList.clear();
                    BbsRelListAPIResult attentionListAPIResult = (BbsRelListAPIResult) result;
                    final ArrayList<BbsRelView> bbsRelViews = (ArrayList<BbsRelView>) attentionListAPIResult.getBbsRelViews();
                    if (bbsRelViews != null) {
                        // The layout is given the number of rows received for this page before the
                        // rows are added on the UI thread.
                        listLayout.onPageLoaded(bbsRelViews.size());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.addItems(bbsRelViews);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorCode, String errorMsg) {
                loading = false;
                // Failure cancels the layout's pending load, and finishLoading still ends the
                // pull-to-refresh indicator.
                listLayout.cancelLoad();
                finishLoading();
            }
        }).doGet();
    }

    private void finishLoading() {
        // Ends the pull-to-refresh indicator 100 ms later instead of at once.
        listLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                listLayout.getPullListView().onRefreshComplete();
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
        }
    }

    @Override
    public void onNextPage(int page) {
        loadPage(page);
    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is reported only to MobclickAgent here, while onResume reports page start to
        // both MobclickAgent and Analytics.
        MobclickAgent.onPageEnd("myfouse_enter");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("myfouse_enter");
        Analytics.reportPageStart("myfouse_enter");
        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);
    }
}
