/*
 * Builds a test menu in code instead of from a layout file, after first setting up MSmartSDK with
 * the app id, key and client type from Constants. A vertical layout holds buttons for the device
 * list, for adding a device and for quick Wi-Fi connect, and each one starts its activity with an
 * explicit intent. The quick-connect button sends type 1 to WifiConfigActivity, as the device
 * guide's next button does.
 */
package com.landanex.headline.skgplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.landanex.headline.skgplus.ble.BluetoothSearchActivity;
import com.landanex.headline.skgplus.wifi.WifiConfigActivity;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.Constants;

/**
 * 测试功能
 */
public class TestActivity extends BaseActivity {
    Button quickConnectButton;
    int timeoutSeconds = 60;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view is built, so the SDK is set up before any button can open another
        // screen.
        MSmartSDK.getInstance().initSDKWithAppID(getApplicationContext(), Constants.appId, Constants.appKey, Constants.clientType);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button bleButton = new Button(this);
        bleButton.setText("蓝牙");
        bleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, BluetoothSearchActivity.class);
                startActivity(intent);
            }
        });
        Button deviceButton = new Button(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are raw pixels, not dp, so the visible gap changes with screen
        // density.
        lp.topMargin = 30;
        lp.bottomMargin = 30;
        deviceButton.setLayoutParams(lp);
        deviceButton.setText("我的设备");
        deviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, DeviceMgrListActivity.class);
                startActivity(intent);
            }
        });
        Button deviceAddButton = new Button(this);
        deviceAddButton.setText("添加设备");
        deviceAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, DeviceSelectAddActivity.class);
                startActivity(intent);
            }
        });
        // A separate LayoutParams object for this button, so changing its margins does not move
        // the list button above it.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = 30;
        lp2.bottomMargin = 30;
        deviceAddButton.setLayoutParams(lp2);

        // Children stack from top to bottom in the order they are added: device list, add device,
        // then quick connect.
        layout.addView(deviceButton);
        layout.addView(deviceAddButton);

        // Added without LayoutParams, so it takes the LinearLayout defaults instead of the
        // 30-pixel margins.
        quickConnectButton = new Button(this);
        quickConnectButton.setText("快连");
        quickConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this,WifiConfigActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        layout.addView(quickConnectButton);

        // Set last, so the whole code-built tree is attached in one call.
        setContentView(layout);
    }
}
