/*
 * Lists the one device saved in preferences and opens its web control page when tapped. initViews
 * reads openId and device_ssid from PrefsHelper. With no openId it shows a toast and leaves the
 * list empty; otherwise it adds one row built by createDeviceItem. Tapping an online row passes
 * the openId to openControlPage, which starts WifiControlWebActivity.
 */
package com.landanex.headline.skgplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.skgplus.wifi.WifiControlWebActivity;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设备管理列表
 */
public class DeviceMgrListActivity extends BaseActivity {
    /**
     * Receives the rows from createDeviceItem; this screen uses the same layout file as
     * DeviceModelSelectActivity.
     */
    LinearLayout contentLayout;

    private String resultKey = "RESULT";

    List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_model_select);
        initViews();
        initData();
    }

    private void initViews() {
        contentLayout = ViewUtils.findView(this, R.id.layout_content);
        String openId = PrefsHelper.getInstance().getString("openId", "");
        // Empty is both the default and the "not configured" marker, so a missing key and a saved
        // empty value behave the same.
        if (openId.equals("")) {
            Toast.makeText(this, "请先选择一台设备配网", Toast.LENGTH_SHORT).show();
            return;
        }
        String deviceSsid = PrefsHelper.getInstance().getString("device_ssid", "");
        contentLayout.addView(createDeviceItem(deviceSsid, openId, true));
    }

    private void openControlPage(String deviceSSID, String deviceId) {
        Intent intent = new Intent(this, WifiControlWebActivity.class);
        intent.putExtra("url", "https://lifetest.appvendor.example/breaking-machine/index.html");
        // The openId arrives here as deviceId and is sent under the "deviceName" extra, next to
        // the fixed page URL.
        intent.putExtra("deviceName", deviceId);
        startActivity(intent);
    }

    private void initData() {
    }

    public View createDeviceItem(final String deviceSsid, final String openId, final boolean online) {
        View view = View.inflate(this, R.layout.layout_device_select_item, null);
        TextView deviceNameTxt = ViewUtils.findView(view, R.id.tv_device_name);
        // Online rows show the SSID with a space in brackets, e.g. "Kitchen" becomes "Kitchen( )";
        // offline rows show the offline label in the brackets instead.
        deviceNameTxt.setText(String.format("%s(%s)", deviceSsid, online ? " " : "离线"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline rows ignore taps, so only an online row can open the control page;
                // initViews always passes true.
                if (online) {
                    Logger.verbose("设备ID", openId);
                    openControlPage(null, openId);
                }
            }
        });
        return view;
    }
}
