/*
 * Lists the user's trial entries in a pull-to-refresh list, fetched from ACT_JOIN_LIST 20 at a
 * time. The activity serves as the request's parameter source and as its response handler, and
 * getParams reads page and statusFilter when it is called. loading is false while a request is
 * outstanding. Pulls made during that time send nothing, and filter taps set reloadPending so the
 * next response starts a fresh request. A successful response replaces or appends the adapter
 * data, advances page, and updates the empty view and the pass counts.
 */
package com.landanex.shop.ui.homepage.trial;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.home.trial.RegionPickerDialog;
import com.landanex.shop.bean.trial.ActJoinListAPIResult;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IDataCache;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshListView;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyfreeUserActivity extends BaseActivity implements IDataCache, IRequest, IResponse<Object> {
    TextView titleView, noOrderTextView, passCountView, unpassCountView;
    LinearLayout backLayout, emptyLayout;
    RelativeLayout examinLayout, waitExaminLayout;

    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    RegionPickerDialog adapter;

    ActJoinListAPIResult result;

    /**
     * loading is true only when no request is outstanding: loadJoinList clears it and both
     * callbacks set it again. page is the next page to request.
     */
    boolean hasMore = true, loading = true;
    int firstVisiblePosition, page = 1, pageSize = 20;
    boolean unusedFlag = false;
    /**
     * Set by a filter tap that arrives during a request. The next onSuccess or onFailure clears it
     * and sends a new request.
     */
    boolean reloadPending = false;
    /**
     * null sends no status parameter. Taps set "processing" or "success", and nothing here resets
     * it to null.
     */
    String statusFilter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeuser);

        initViews();
    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        noOrderTextView = (TextView) findViewById(R.id.noOrderText);
        passCountView = (TextView) findViewById(R.id.text_pass);
        unpassCountView = (TextView) findViewById(R.id.text_unpass);

        titleView = (TextView) findViewById(R.id.title);
        backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        backLayout.setOnClickListener(this);
        titleView.setText("我的试用");

        examinLayout = (RelativeLayout) findViewById(R.id.re_examin);
        waitExaminLayout = (RelativeLayout) findViewById(R.id.re_wait_examin);
        examinLayout.setOnClickListener(this);
        waitExaminLayout.setOnClickListener(this);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.free_listview);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.requestFocusFromTouch();
                listView.setSelection(0);

                hasMore = true;
                page = 1;

                if (loading) {
                    loadJoinList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page only when more may exist and no request is outstanding.
                // Otherwise it just ends the refresh animation.
                if (hasMore && loading) {
                    loadJoinList();
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        firstVisiblePosition = listView.getFirstVisiblePosition();
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                }
            }
        });

        loadJoinList();

        // 填充
        adapter = new RegionPickerDialog(this, new ArrayList<>());
        listView.setAdapter(adapter);
    }

    final void loadJoinList() {
        // Marks a request as outstanding until onSuccess or onFailure sets loading back to true.
        loading = false;
        VolleyService.newInstance(ApiUrls.ACT_JOIN_LIST).setTypeClass(ActJoinListAPIResult.class).setRequest(this).setResponse(this).doPost();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            case R.id.re_examin:
                listView.requestFocusFromTouch();
                listView.setSelection(0);

                // Switching filters restarts from page 1. A tap while a request is pending
                // reloads once that request completes, discarding its response.
                statusFilter = "processing";
                hasMore = true;
                page = 1;

                if (loading) {
                    loadJoinList();
                } else {
                    reloadPending = true;
                }
                break;
            case R.id.re_wait_examin:
                listView.requestFocusFromTouch();
                listView.setSelection(0);

                // Same restart from page 1 as re_examin, using the "success" filter.
                statusFilter = "success";
                hasMore = true;
                page = 1;

                if (loading) {
                    loadJoinList();
                } else {
                    reloadPending = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String queryCacheData(String url) {
        return null;
    }

    @Override
    public void onSaveCacheData(String url, String cacheData) {

    }

    @Override
    public void onSuccess(String url, String subTag, Object result) {
        // Every response ends the refresh animation, including one that is about to be discarded.
        pullToRefreshListView.onRefreshComplete();

        // Discards this response and requests again with the current filter. The return skips
        // loading = true, so the new request stays marked as outstanding.
        if (reloadPending) {
            reloadPending = false;
            loadJoinList();
            return;
        }

        if (url.equals(ApiUrls.ACT_JOIN_LIST) && StringUtils.isNotEmpty(result)) {
            this.result = (ActJoinListAPIResult) result;

            // Page 1 replaces the list and later pages append to it. page advances only after a
            // response has been handled.
            if (page == 1) {
                adapter.setData(this.result.getActJoinViews());
            } else {
                adapter.addData(this.result.getActJoinViews());
            }
            page++;

            // hasMore turns false when a page has fewer than pageSize - 1 items, that is 18 or
            // fewer of 20. A page of 19 or 20 still allows another pull up.
            if (this.result.getActJoinViews().size() < pageSize - 1) {
                hasMore = false;
            }

            if (this.result.getActJoinViews().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);

                // Both filters show the same empty text. Only the unfiltered view shows different
                // wording.
                if (StringUtils.isNotEmpty(statusFilter) && statusFilter.equals("processing")) {
                    noOrderTextView.setText("暂无相关的内容");
                } else if (StringUtils.isNotEmpty(statusFilter) && statusFilter.equals("success")) {
                    noOrderTextView.setText("暂无相关的内容");
                } else if (StringUtils.isEmpty((Object) statusFilter)) {
                    noOrderTextView.setText("您暂无任何试用");
                }
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

            // The counts are refreshed from every successful response, including empty pages.
            passCountView.setText(this.result.getPassCount() + "");
            unpassCountView.setText(this.result.getUnPassCount() + "");
        }

        loading = true;
    }

    @Override
    public void onFailure(String url, int error, String details) {
        pullToRefreshListView.onRefreshComplete();
        // A failure leaves page and hasMore unchanged, so a later pull asks for the same page
        // again.
        loading = true;
        if (reloadPending) {
            reloadPending = false;
            loadJoinList();
        }
    }

    @Override
    public HashMap<String, String> getParams(String url) {
        String sid;
        if (url.equals(ApiUrls.ACT_JOIN_LIST)) {
            sid = PrefsHelper.getInstance(this).getString("sid");
            HashMap<String, String> m = new HashMap<>();

            m.put("page", "" + page);
            m.put("pageSize", pageSize + "");

            if (StringUtils.isNotEmpty(statusFilter)) {
                m.put("status", statusFilter);
            }

            m.put("sid", sid);
            m.put("callType", "app");

            return m;
        }
        return null;
    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }
}
