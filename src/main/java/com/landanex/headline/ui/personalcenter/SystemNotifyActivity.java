/*
 * Shows the system messages in a pull-to-refresh list. onCreate binds the adapter to the shared
 * messages list, makes a pull reload page 1, and schedules finishRefresh for 500 ms later.
 * loadMessages sends the session id; on success it replaces the list for page 1 or appends to it
 * otherwise, then hands it to the adapter, and both success and failure end the refresh indicator
 * through stopRefreshing. onResume and onPause report matching page start and end events to
 * MobclickAgent and Analytics.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.SystemMsgAdapter;
import com.landanex.headline.bean.friends.AppSystemMsgView;
import com.landanex.headline.bean.friends.AppSystemMsgViewInfo;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemNotifyActivity extends BaseActivity {

    PagingListViewLayout listView;
    TextView titleText;

    /**
     * The adapter is built on this list; loadMessages changes it and passes it back through
     * setItems.
     */
    List<AppSystemMsgViewInfo> messages = new ArrayList<AppSystemMsgViewInfo>();
    SystemMsgAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemnotify);

        listView = (PagingListViewLayout) findViewById(R.id.re_list);
        adapter = new SystemMsgAdapter(this, messages);
        listView.setAdapter(adapter);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("系统消息");
        // Only this view is registered with this activity as its listener, and onClick finishes on
        // any click it receives.
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        listView.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always reloads page 1, so the list is cleared before the new messages are
                // added.
                loadMessages(1);
                listView.reset();

            }
        });
        // finishRefresh runs on the UI thread 500 ms after onCreate.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.finishRefresh();
            }
        }, 500);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }

    /**
     * page only decides whether the list is cleared first; the request sends just the session id.
     */
    public void loadMessages(final int page) {

        final HashMap<String, String> params = new HashMap<String, String>();
        final String sid = PrefsHelper.getInstance(this).getString("sid");
        params.put("sid", sid);

        VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v170/systemMsgs.htm").setTypeClass(AppSystemMsgView.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String requestURL) {
                return params;
            }
        }).setResponse(new IResponse() {

            @Override
            public void onSuccess(String url, String extra, Object obj) {
                AppSystemMsgView appSystemMsgView = null;
                // The cast happens before the check, and a null result passes the cast as null.
                appSystemMsgView = (AppSystemMsgView) obj;
                stopRefreshing();
                // When there is no result, the list and adapter stay as they were.
                if (StringUtils.isNotEmpty(appSystemMsgView)) {
                    List<AppSystemMsgViewInfo> appSystemMsgViews = appSystemMsgView.getAppSystemMsgView();
                    if (page == 1) {
                        messages.clear();
                    }
                    if (appSystemMsgViews != null)
                        messages.addAll(appSystemMsgViews);
                    adapter.setItems(messages);
                    // The layout is told page 1 has loaded whatever page was asked for, and the
                    // list view is then disabled.
                    listView.onPageLoaded(1);
                    listView.setEnabled(false);
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String errorHint) {
                stopRefreshing();
            }

        }).doGet();

    }

    /**
     * onRefreshComplete is called on the UI thread after a 100 ms delay.
     */
    private void stopRefreshing() {
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.getPullListView().onRefreshComplete();
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is used in onPause, so each start event pairs with an end event.
        MobclickAgent.onPageStart("system_notification_enter");
        Analytics.reportPageStart("system_notification_enter");
        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("system_notification_enter");
        Analytics.reportPageEnd("system_notification_enter");
        Analytics.reportPageOut(this);
        MobclickAgent.onPause(this);
    }
}
