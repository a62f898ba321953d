/*
 * Shows one points task's detail as web content fetched by its bizType. onCreate sets the title
 * from the "title" extra or a default, binds the views, then initWebView attaches a WebViewUtil,
 * starts a LoadingTask on the progress bar and calls loadDetail. The response's HTML content goes
 * into the WebView. Scroll stops are passed on so WebViewUtil can check image visibility, and
 * BaseActivity's auto-reload repeats the load with a fresh LoadingTask.
 */
package com.landanex.headline.ui.personalcenter.score;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.point.PointDetailResult;
import com.landanex.headline.component.VerticalScrollView;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.daren.WebViewUtil;
import com.landanex.headline.utils.LoadingTask;

import java.util.HashMap;

public class ScoreDetailActivity extends BaseActivity implements VerticalScrollView.OnScrollStopListener{


    private VerticalScrollView scrollView;
    private ProgressBar progressBar;
    private WebView webView;
    private WebViewUtil webViewUtil;
    private LoadingTask loadingTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_detail);
        initTitle2();
        bindViews();
        initWebView();
    }

    private void initWebView() {
        webViewUtil = new WebViewUtil(this);
        webViewUtil.setWebView(webView, progressBar);
        // The task runs until loadDetail's callback stops it on success or failure.
        loadingTask = new LoadingTask(progressBar);
        loadingTask.execute();
        loadDetail();
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
        scrollView = (VerticalScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollStopListener(this);
    }

    private void initTitle2() {
        TextView title = (TextView) findViewById(R.id.title);

        title.setText(getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : getString(R.string.task_detail));
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
    }

    @Override
    public void onScrollStop(int scrollY) {
        // The stop position and an offset of 0 are passed on for the image-visibility check.
        webViewUtil.checkImgVisibleRange(scrollY, 0);
    }

    private void loadDetail() {
        VolleyService.newInstance("https://api.news.example/ec/bbs/app/v1/taskDetail.htm").setTypeClass(PointDetailResult.class).setRequest
                (new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The bizType extra from the caller selects which task's detail is
                        // returned.
                        hashMap.put("bizType", getIntent().getStringExtra("bizType"));
                        return hashMap;
                    }
                }).setResponse(new IResponse<PointDetailResult>() {
            @Override
            public void onSuccess(String url, String content, PointDetailResult resultEntity) {
                loadingTask.stop();
                showDetail(url, content, resultEntity);
            }

            private void showDetail(String url, String content, PointDetailResult resultEntity) {
                // Nothing is loaded when the result or its view is missing, leaving the WebView
                // blank.
                if (resultEntity != null && resultEntity.getView() != null) {
                    webViewUtil.load(resultEntity.getView().getContent());
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg) {
                loadingTask.stop();
                VolleyHelper.handleErrorHint(errorNo,strMsg);
                progressBar.setVisibility(View.GONE);
            }
        }).doPost();
    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }

    @Override
    protected boolean autoReload() {
        // A new LoadingTask is made because the previous one has already been stopped by the last
        // response; the detail is then fetched again.
        loadingTask = new LoadingTask(progressBar);
        loadingTask.execute();
        loadDetail();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops whichever task loadingTask last pointed to, including one started by autoReload.
        loadingTask.stop();
    }
}
