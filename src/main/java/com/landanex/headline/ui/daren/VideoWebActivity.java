/*
 * Shows a video page in a web view, loading the URL from the "videoUrl" extra and closing at once
 * when it is missing. For URLs containing "youku", the view is sized to a 16:9 box in portrait and
 * fills the screen in landscape, both at creation and on configuration changes. Resume and pause
 * send matching page start and end events to two analytics services. Back, leaving the app and
 * onDestroy all destroy the web view and finish the activity.
 */
package com.landanex.headline.ui.daren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class VideoWebActivity extends Activity {

    FixAdobeWebView webView;

    String videoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_webview);

        initWebView();
        adjustLayoutForOrientation(getResources().getConfiguration());
    }

    private void initWebView() {
        webView = (FixAdobeWebView) ViewUtils.findView(this, R.id.webview);
        // Plain default clients keep links opening inside this view and let the page use the
        // chrome client for things like video playback.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);

        WebSettings websettings = webView.getSettings();
        websettings.setPluginState(WebSettings.PluginState.ON);
        websettings.setJavaScriptEnabled(true);
        try {
            // Blocks the UI thread for 500 ms before the remaining settings are applied.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        websettings.setAllowFileAccess(true);
        // GBK is used only for pages that do not declare their own encoding.
        websettings.setDefaultTextEncodingName("GBK");

        webView.setBackgroundColor(Color.TRANSPARENT);
        websettings.setDomStorageEnabled(true);
        websettings.setBuiltInZoomControls(true);
        websettings.setDisplayZoomControls(false);
        websettings.setSupportZoom(true);
        websettings.setDatabaseEnabled(true);
        // Overview mode together with a wide viewport scales the page to fit the view's width.
        websettings.setLoadWithOverviewMode(true);
        websettings.setUseWideViewPort(true);

        videoUrl = getIntent().getStringExtra("videoUrl");
        if (TextUtils.isEmpty(videoUrl)) {
            // Finishes on null or empty; onCreate still calls adjustLayoutForOrientation
            // afterwards, which skips all work because of its own null check.
            finish();
        } else {
            webView.loadUrl(videoUrl);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutForOrientation(newConfig);
    }

    private void adjustLayoutForOrientation(Configuration newConfig) {
        // A plain substring test, so any URL containing "youku" anywhere gets the resizing.
        if (videoUrl != null && videoUrl.contains("youku")) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setPortraitSize();
            } else {
                setFullSize();
            }
        }
    }

    private void setPortraitSize() {
        webView.getLayoutParams().width = SKGHeadlineApplication.getScreenWidth();
        // Height is width times 9/16 with integer division, e.g. 1080 px wide gives 607 px high.
        webView.getLayoutParams().height = SKGHeadlineApplication.getScreenWidth() * 9 / 16;
    }

    private void setFullSize() {
        // -1 is MATCH_PARENT, so in landscape the view fills its parent in both directions.
        webView.getLayoutParams().width = -1;
        webView.getLayoutParams().height = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // The same page name is used here and in onPause so the two events pair up.
        MobclickAgent.onPageStart("recommend_video_enter");
        Analytics.reportPageStart("recommend_video_enter");

        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);

        HashMap<String, String> attrs = new HashMap<String, String>();
        // Title and topic id come from the extras set in start and are attached to the enter
        // event.
        attrs.put("title", getIntent().getStringExtra("title"));
        attrs.put("topicId", getIntent().getStringExtra("topicId"));
        MobclickAgent.onEvent(this, "recommend_video_enter", attrs);
        Analytics.reportEvent(this, "recommend_video_enter", attrs);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("recommend_video_enter");
        Analytics.reportPageEnd("recommend_video_enter");
    }

    public static void start(Context context, String url, String topicId, String title) {
        Intent i = new Intent(context, VideoWebActivity.class);
        i.putExtra("videoUrl", url);
        i.putExtra("title", title);
        i.putExtra("topicId", topicId);
        context.startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        finish();
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // The web view is destroyed before the activity finishes, so playback stops at once.
        webView.destroy();
        finish();
        System.gc();
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving by the home button also destroys the view and finishes, so returning to the app
        // does not resume this page.
        webView.destroy();
        finish();
        System.gc();
        super.onUserLeaveHint();
    }
}
