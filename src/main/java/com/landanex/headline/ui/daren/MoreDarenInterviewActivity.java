package com.landanex.headline.ui.daren;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.adapter.video.DarenInterviewAdapter;
import com.landanex.headline.bean.daren.DarenInterviewBean;
import com.landanex.headline.callback.PagingScrollListener;
import com.landanex.headline.callback.TopButtonListener;
import com.landanex.headline.databinding.ActivityRecycleviewBinding;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全部达人专访，由达人视频头部的"更多"打开
 */
public class MoreDarenInterviewActivity extends BaseActivity implements TopButtonListener {
    private static final String URL = "https://api.newsapp.example/api/v2/expert/interview.htm";
    private static final int PAGE_SIZE = 10;

    private ActivityRecycleviewBinding binding;
    private DarenInterviewAdapter adapter;
    private List<DarenInterviewBean.ViewsBean> interviews = new ArrayList<>();
    private int pageNo = 1;
    private boolean loading;
    private boolean noMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recycleview);
        binding.header.setTitle("达人专访");
        binding.header.setLeftButtonOnClick(this);

        adapter = new DarenInterviewAdapter(this, true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new PagingScrollListener() {
            @Override
            public void loadMore() {
                if (!loading && !noMore) {
                    loadInterviews();
                }
            }
        });
        loadInterviews();
    }

    private void loadInterviews() {
        loading = true;
        VolleyService.newInstance(URL).setTypeClass(DarenInterviewBean.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pageNo", String.valueOf(pageNo));
                params.put("pageSize", String.valueOf(PAGE_SIZE));
                return params;
            }
        }).setResponse(new IResponse<DarenInterviewBean>() {
            @Override
            public void onSuccess(String url, String response, DarenInterviewBean bean) {
                loading = false;
                List<DarenInterviewBean.ViewsBean> views = bean == null ? null : bean.getViews();
                if (views == null || views.size() < PAGE_SIZE) {
                    noMore = true;
                }
                if (views != null && !views.isEmpty()) {
                    pageNo++;
                    interviews.addAll(views);
                    adapter.setItems(interviews);
                }
            }

            @Override
            public void onFailure(String url, int code, String message) {
                loading = false;
                VolleyHelper.handleResponseCode(code, message);
            }
        }).setCache(null).doGet();
    }

    @Override
    public void OnTopLeftButtonClick(View v) {
        finish();
    }

    @Override
    public void OnTopRightButtonClick(View v) {
    }
}
