package com.landanex.headline.ui.personalcenter.duiba;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.PrefsHelper;

import java.util.HashMap;

/**
 * The points mall (Duiba) in a web view. The server signs the user into the mall and answers with
 * the page to open ("url"); extra "type" names the mall page, "navColor" and "titleColor" colour
 * the title bar and its text.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CreditActivity extends BaseActivity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        TextView titleView = (TextView) findViewById(R.id.title);
        String navColor = getIntent().getStringExtra("navColor");
        String titleColor = getIntent().getStringExtra("titleColor");
        if (!TextUtils.isEmpty(navColor)) {
            findViewById(R.id.title_bar).setBackgroundColor(Color.parseColor(navColor));
        }
        if (!TextUtils.isEmpty(titleColor)) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((TextView) findViewById(R.id.title)).setText(title);
            }
        });
        loadMallUrl(getIntent().getStringExtra("type"));
    }

    private void loadMallUrl(final String type) {
        final String sid = PrefsHelper.getInstance(this).getString("sid");
        VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v1/duiba/autoLoginUrl.htm")
                .setDataParse(false)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sid", sid);
                        params.put("type", type);
                        return params;
                    }
                }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String result, Object data) {
                String mallUrl = JsonUtils.getStringField(result, "url");
                if (!TextUtils.isEmpty(mallUrl)) {
                    webView.loadUrl(mallUrl);
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String msg) {
                VolleyHelper.handleErrorHint(statusCode, msg);
            }
        }).doGet();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topBackButtonLayout) {
            onBackPressed();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
