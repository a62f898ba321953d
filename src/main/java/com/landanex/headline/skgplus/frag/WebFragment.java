/*
 * Hosts a WebView with JavaScript and DOM storage turned on, plus a progress bar and URL routing.
 * onCreateView finds the views, and onActivityCreated runs later and configures them. sendUrl
 * posts a URL through a Handler, which loads it and tags the WebView with it. ViewClient routes
 * navigation: inside a WebActivity it defers to the activity's interception and special-URL
 * handling, and otherwise to this fragment's own versions. Load errors switch to a bundled local
 * page, and request 100 returning RESULT_OK reloads the current page.
 */
package com.landanex.headline.skgplus.frag;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.landanex.headline.R;
import com.landanex.headline.skgplus.act.WebActivity;
import com.landanex.headline.skgplus.act.WelcomeActivity;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WebFragment extends Fragment {

    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * When false, ChromeClient leaves the bar alone, though onPageFinished still hides it.
     */
    protected boolean progressEnabled = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // webView was assigned in onCreateView, which runs before onActivityCreated.
        initWebView();
    }

    private void initWebView() {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Exposes a JsBridge instance to page scripts under the name js.
        webView.addJavascriptInterface(new JsBridge(), "js");
    }

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that creates the
     * fragment; message what 1 carries the URL in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.verbose("webUrl", (String) msg.obj);
                    webView.loadUrl((String) msg.obj);
                    // The tag keeps the requested URL, which can differ from getUrl after
                    // redirects.
                    webView.setTag((String) msg.obj);
                    break;
            }
        }
    };

    public void sendUrl(String url) {
        // Posting defers the load to the handler's thread, so the caller's thread does not touch
        // the WebView.
        handler.obtainMessage(1, url).sendToTarget();
    }

    public void reload() {
        // Reloads by loading the current URL again.
        webView.loadUrl(webView.getUrl());
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_webview, container, false);
        webView = (WebView) ViewUtils.findView(view, R.id.webview);
        progressBar = (ProgressBar) ViewUtils.findView(view, R.id.progressbar);
        return view;
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (progressEnabled) {
                // At 100 the bar hides. Below that it is shown and only moves forward; for
                // example, progress 30 then 20 leaves it at 30.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (!progressBar.isShown()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (progress > progressBar.getProgress()) {
                        progressBar.setProgress(progress);
                    }
                }
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming answers the page's alert without a dialog, and the message appears as a
            // toast instead.
            result.confirm();
            ToastUtils.showToast(message);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (WebFragment.this.getActivity() instanceof WebActivity) {
            }
        }

    }

    public String getUrl() {
        return webView.getUrl();
    }

    /**
     * A new list is built on each call, and ViewClient matches its entries by substring, so any
     * URL containing newPage=Y matches.
     */
    public List<String> getSpecialUrls() {
        List<String> urlList = new ArrayList<>();
        urlList.add("app_callBack://needLogin");
        urlList.add("app_callBack://orderDetail");
        urlList.add("app_callBack://agentProdDetail");
        urlList.add("newPage=Y");
        return urlList;
    }

    /**
     * Always false here, so for hosts that are not a WebActivity only the special-URL list
     * decides.
     */
    public boolean shouldInterceptUrl(String url) {
        return false;
    }

    public void handleSpecialUrl(String specialUrlPrefix, String url) {
        // Turns # into ?; for example, a#b becomes a?b. Only the newPage=Y branch uses the result.
        String temp = url.replace("#", "?");
        if ("app_callBack://needLogin".equals(specialUrlPrefix)) {
            Intent intent = new Intent(getContext(), WelcomeActivity.class);
            // CLEAR_TOP reuses an existing WelcomeActivity in the task by clearing the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            if ("newPage=Y".equals(specialUrlPrefix)) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", temp);
                startActivity(intent);
            }
        }
    }

    class JsBridge {
    }

    public class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("webview url->", url);
            if (WebFragment.this.getActivity() instanceof WebActivity) {
                WebActivity activity = (WebActivity) WebFragment.this.getActivity();
                if (activity.shouldInterceptUrl(url)) {
                    return true;
                }
                // The special URLs come from the list returned by the activity's initPresenter.
                List<String> specialUrlList = activity.initPresenter();
                if (specialUrlList != null) {
                    for (String specialUrl : specialUrlList) {
                        if (url.contains(specialUrl)) {
                            activity.handleUrl(specialUrl, url);
                            return true;
                        }
                    }
                }
            } else {
                if (WebFragment.this.shouldInterceptUrl(url)) {
                    return true;
                }
                List<String> specialUrlList = WebFragment.this.getSpecialUrls();
                if (specialUrlList != null) {
                    for (String specialUrl : specialUrlList) {
                        if (url.contains(specialUrl)) {
                            handleSpecialUrl(specialUrl, url);
                            return true;
                        }
                    }
                }
            }
            // URLs that match nothing fall through to the default loading behaviour.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The check prevents a loop if the local fallback page itself fails to load.
            if (!TextUtils.equals(webView.getUrl(), "file:///android_asset/wifi/wifi.html")) {
                webView.loadUrl("file:///android_asset/wifi/wifi.html");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the default implementation cancels the load
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar whatever progressEnabled says.
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code this fragment checks before reloading.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            reload();
        }
    }

}
