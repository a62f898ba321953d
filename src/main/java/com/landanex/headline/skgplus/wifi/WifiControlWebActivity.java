package com.landanex.headline.skgplus.wifi;

import android.content.Intent;
import android.os.Bundle;

import com.landanex.headline.bean.plus.UserDeviceBean;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.skgplus.act.WebActivity;
import com.landanex.headline.skgplus.util.AppHelper;
import com.landanex.headline.skgplus.util.UriUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * H5 control page of a Wi-Fi appliance. Extras: "url" (the page) and "deviceName", which the
 * page gets as its query parameter deviceName. The header shows the application's current
 * device, whose settings open from the right button.
 */
public class WifiControlWebActivity extends WebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserDeviceBean device = SKGHeadlineApplication.getInstance().getUserDevice();
        if (device != null) {
            bindDevice(device);
        }
    }

    @Override
    public boolean needsEventBus() {
        return true;
    }

    /**
     * A device report pushed by the cloud (PushReceiver) goes to the page as the BLE page's device
     * data does: getData(type, content), each escaped as a script string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiCmdEvent(WifiCmdEvent event) {
        loadUrl(String.format("javascript:getData('%s','%s')", escapeJs(event.code), escapeJs(event.json)));
    }

    /**
     * The value as the body of a single-quoted script string in a javascript: address, whose %
     * escapes the WebView decodes before it runs the script.
     */
    private static String escapeJs(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
                .replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
                .replace("%", "\\u0025");
    }

    @Override
    protected void loadIntentUrl() {
        String url = getIntent().getStringExtra("url");
        String deviceName = getIntent().getStringExtra("deviceName");
        loadUrl(url + (url.contains("?") ? "&" : "?") + "deviceName=" + UriUtils.encodeUriComponent(deviceName));
    }

    /**
     * The settings screen's result goes on to the screen that opened this page; after an unbind
     * or a given-up share the page closes, after a rename the header shows the new name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppHelper.requestCodeWifiControl) {
            setResult(resultCode);
            if (resultCode == AppHelper.requestCodeBind || resultCode == AppHelper.requestCodeDetail) {
                finish();
            } else if (resultCode == AppHelper.requestCodeReset) {
                bindDevice(SKGHeadlineApplication.getInstance().getUserDevice());
            }
        }
    }
}
