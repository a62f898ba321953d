/*
 * Shows a header row of expert interviews above the video list, plus a tappable "more" area that
 * logs an analytics event and opens MoreDarenInterviewActivity. loadInterviews first fills the
 * horizontal list from JSON cached for the interview URL, then requests page 1 of 10 items. It
 * replaces the list with the response only when that response is non-empty, so a failed or empty
 * response leaves the cached items on screen.
 */
package com.landanex.headline.ui.daren;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter.video.DarenInterviewAdapter;
import com.landanex.headline.bean.daren.DarenInterviewBean;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.view.SpanGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 达人视频 座谈主持人
 */
public class DarenHeaderView extends RelativeLayout {

    private View headerLayout;
    private RecyclerView interviewList;
    private TextView moreLabel;

    private DarenInterviewAdapter interviewAdapter;
    /**
     * Backing list handed to the adapter; each update clears and refills it rather than appending,
     * so only the latest result is shown.
     */
    private List<DarenInterviewBean.ViewsBean> interviews = new ArrayList<>();
    private RelativeLayout moreSelectView;

    /**
     * Works with a null AttributeSet, as the fragment passes. initViews must run before
     * bindMoreClick, which uses the moreSelectView that initViews looks up.
     */
    public DarenHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindMoreClick(context);
        addView(headerLayout);
    }

    private void bindMoreClick(final Context context) {
        moreSelectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "daren_more_click");
                Intent intent = new Intent();
                intent.setClass(context, MoreDarenInterviewActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void initViews(Context context) {
        // Inflating with a null parent drops the layout root's own layout params; addView then
        // gives it default params inside this RelativeLayout.
        headerLayout = LayoutInflater.from(context).inflate(R.layout.header_daren_video, null, false);
        interviewList = (RecyclerView) headerLayout.findViewById(R.id.horizontal_recyclerView);
        moreLabel = (TextView) headerLayout.findViewById(R.id.more_zhuanfan);
        moreSelectView = (RelativeLayout) headerLayout.findViewById(R.id.more_select);

        // One span with horizontal orientation gives a single row of interview cards that scrolls
        // sideways.
        SpanGridLayoutManager layoutManager = new SpanGridLayoutManager(getContext(), 1);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        interviewList.setLayoutManager(layoutManager);
        interviewAdapter = new DarenInterviewAdapter(getContext());
        interviewList.setAdapter(interviewAdapter);
    }


    /**
     * Cache-then-network load of the first interview page; the fragment calls it on each
     * pull-to-refresh.
     */
    public void loadInterviews() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        final String url = "https://api.newsapp.example/api/v2/expert/interview.htm";
        // The cache object is built from the same URL and params the request sends, and is later
        // handed to doGetAndRefreshCache.
        VolleyDataCache mVolleyJSONDataCache = new VolleyDataCache(url, params);
        String cachedJson = mVolleyJSONDataCache.queryCacheData(url);
        //读取缓存数据不为空显示缓存数据
        DarenInterviewBean interviewBean = JsonUtils.fromJson(cachedJson, DarenInterviewBean.class);
        // The cached copy is shown only when its statusCode is "200" and it holds at least one
        // item; otherwise the list keeps whatever it already had.
        if (interviewBean != null) {
            if (interviewBean != null && interviewBean.getStatusCode().equals("200")) {
                List<DarenInterviewBean.ViewsBean> views = interviewBean.getViews();

                if (views != null && !views.isEmpty()) {
                    interviews.clear();
                    interviews.addAll(views);
                    interviewAdapter.setItems(interviews);
                }
            }
        }


        // The network result goes to handleResponse, which replaces the list whenever views is
        // non-empty. Failures go to VolleyHelper.handleResponseCode and leave the list untouched.
        VolleyService.newInstance(url).setTypeClass(DarenInterviewBean.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse<DarenInterviewBean>() {
            @Override
            public void onSuccess(String statusCode, String responseString, DarenInterviewBean obj) {
                handleResponse(statusCode, responseString, obj);
            }

            @Override
            public void onFailure(String responseString, int statusCode, String statusCodeMessage) {
                VolleyHelper.handleResponseCode(statusCode, statusCodeMessage);
            }

            public void handleResponse(String statusCode, String responseString, DarenInterviewBean interviewBean) {
                if (interviewBean != null) {
                    List<DarenInterviewBean.ViewsBean> views = interviewBean.getViews();

                    if (views != null && !views.isEmpty()) {
                        interviews.clear();
                        interviews.addAll(views);
                        interviewAdapter.setItems(interviews);
                    }

                }

            }

        }).doGetAndRefreshCache(mVolleyJSONDataCache);
    }
}
