/*
 * Hosts a WebFragment declared in the layout, loads the URL from the "url" intent extra and routes
 * back navigation through the fragment's history. onCreate must inflate the layout and look up the
 * fragment before wiring views and loading, since the listeners and loadUrl use it. bindDevice
 * supplies the device that the top bar's back and right buttons depend on. handleUrl turns the two
 * markers listed by initPresenter into either a login restart or a new WebActivity.
 */
package com.landanex.headline.skgplus.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.plus.UserDeviceBean;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.skgplus.util.AppHelper;
import com.landanex.headline.skgplus.frag.WebFragment;
import com.landanex.headline.skgplus.wifi.DeviceSetActivity;
import com.landanex.headline.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends BaseActivity2 {
    private WebFragment fragment;
    private LinearLayout backButtonLayout;
    private TextView backButton;
    private TextView titleView;
    private RelativeLayout titleLayout;
    private RelativeLayout rightLayout;
    private TextView rightButton;
    private RelativeLayout titleShowLayout;
    private boolean exitOnBack;
    private View headView;
    private String deviceName;
    private boolean shared;
    private UserDeviceBean device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        initFragment();
        initViews();
        loadIntentUrl();
    }

    private void initViews() {
        this.headView = findViewById(R.id.head);
        this.titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        this.backButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        this.backButton = (TextView) findViewById(R.id.back);
        this.rightLayout = (RelativeLayout) findViewById(R.id.topRightLayout);
        this.rightButton = (TextView) findViewById(R.id.topRightButton);
        this.titleShowLayout = (RelativeLayout) findViewById(R.id.re_title_show);
        this.titleView = (TextView) findViewById(R.id.title);

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a page whose URL contains "index.htm", a type 0 device also finishes the
                // application's pending activities, and a type 1 device only finishes this one.
                // Other types do nothing. Any other page steps back in web history when possible.
                // This needs bindDevice to have set device first.
                String urls = getCurrentUrl();
                if (urls.contains("index.htm")) {
                    if (device.getType() == 0) {
                        SKGHeadlineApplication.finishPendingActivities();
                        finish();

                    } else if (device.getType() == 1) {
                        finish();
                    }
                } else if (fragment.canGoBack())
                    fragment.goBack();
            }
        });

        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a fresh DeviceSetActivity instance and the bound device to AppHelper.
                AppHelper.openDeviceActivity(WebActivity.this, new DeviceSetActivity(), device);
            }
        });
    }

    /**
     * Shows the header, turns the right button into a 20dp square config icon, converted to pixels
     * by DensityUtils, and sets the title to the device name.
     */
    public void bindDevice(UserDeviceBean device) {
        this.device = device;
        this.deviceName = this.device.getName();
        this.shared = this.device.isShared();
        headView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) this.rightButton.getLayoutParams();
        LayoutParams.width = DensityUtils.dp2px(this, 20f);
        LayoutParams.height = DensityUtils.dp2px(this, 20f);
        this.rightButton.setLayoutParams(LayoutParams);
        this.rightButton.setBackgroundResource(R.drawable.config_plus);
        this.titleView.setText(deviceName);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void loadIntentUrl() {
        String url = getIntent().getStringExtra("url");
        // An absent or empty extra throws here, so creation of the activity fails.
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("未传入url参数?");
        loadUrl(url);
    }


    protected void initFragment() {
        fragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.frag_webview);
        fragment.setProgressEnabled(true);
    }

    protected void loadUrl(String url) {
        fragment.sendUrl(url);
    }

    /**
     * URL markers that are handled by {@link #handleUrl(String, String)}.
     */
    public List<String> initPresenter() {
        List<String> uris = new ArrayList<String>();
        uris.add("app_callBack://needLogin");
        uris.add("newPage=Y");
        return uris;
    }

    public void handleUrl(String uri, String url) {
        String realUrl = url.replace("#", "?");
        if ("app_callBack://needLogin".equals(uri)) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            // With CLEAR_TOP, an existing WelcomeActivity in the task is brought forward and the
            // activities above it are removed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if ("newPage=Y".equals(uri)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", realUrl);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true consumes the event. Without exitOnBack or any history, the superclass
            // handles home by finishing.
            if (exitOnBack) {
                finish();
                return true;
            } else if (fragment.canGoBack()) {
                fragment.goBack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same order as the up arrow: exit flag first, then web history, then the default back
        // behaviour, which finishes.
        if (exitOnBack) {
            finish();
        } else if (fragment.canGoBack()) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected String getCurrentUrl() {
        return fragment.getUrl();
    }

    public boolean shouldInterceptUrl(String url) {
        // Returns false for every URL.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
