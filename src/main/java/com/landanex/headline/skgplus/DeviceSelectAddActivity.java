/*
 * Offers three ways to add a device: scanning a QR code, picking a Wi-Fi model, or connecting the
 * Bluetooth model. onClick routes every button by view id. The Bluetooth branch checks for support
 * and reads from preferences whether a Bluetooth device is required. It then opens the web control
 * page or the device search, or asks the system to turn Bluetooth on. onActivityResult handles
 * that last case under request code 100. onResume and onPause bracket one MobclickAgent page
 * session.
 */
package com.landanex.headline.skgplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.skgplus.ble.BleControlWebActivity;
import com.landanex.headline.skgplus.ble.BluetoothSearchActivity;
import com.landanex.headline.skgplus.zxing.activity.CaptureActivity;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.plus.ble.BluetoothLeManager;
import com.landanex.plus.ble.RequireBleDevice;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加设备
 */
public class DeviceSelectAddActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout container;
    private RelativeLayout backButton;
    private RelativeLayout scanButton;
    private ImageView qrcodeImage;
    private TextView scanText;
    private TextView pbjButton;
    private TextView mxyButton;
    /**
     * Assigned only in the Bluetooth branch of onClick, just before openBleControlWeb can run, so
     * that method depends on this click path having run first.
     */
    private SKGHeadlineApplication app;
    /**
     * 是否需要连接蓝牙
     */
    private boolean bleRequired;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_select_add);
        SKGHeadlineApplication.pendingActivities.add(this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's own onClick runs for every view before the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_sao:
                Intent qrcodeIntent = new Intent(this, CaptureActivity.class);
                startActivity(qrcodeIntent);
                break;
            case R.id.btn_pbj:
                Intent deviceSelectIntent = new Intent(this, DeviceModelSelectActivity.class);
                startActivity(deviceSelectIntent);
                break;
            case R.id.btn_mxy:
                // Without BLE support only a toast appears, and none of the Bluetooth branches
                // below run.
                if (!BluetoothLeManager.getInstance(this).isSupported()) {
                    ToastUtils.showToast(R.string.ble_unsupport);
                    break;
                }
                app = (SKGHeadlineApplication) getApplication();
                final Boolean DefaultIsBle = false;
                bleRequired = PrefsHelper.getInstance().getBoolean(RequireBleDevice.PREF_KEY, DefaultIsBle);
                // Three cases: required and enabled opens the control page; not required but
                // enabled opens the search; Bluetooth off asks to enable it. For example, with
                // PREF_KEY unset (default false) and Bluetooth on, the search screen opens.
                if (bleRequired && BluetoothLeManager.getInstance(this).isEnabled()) {
                    openBleControlWeb();
                } else if (BluetoothLeManager.getInstance(this).isEnabled()) {
                    openBluetoothSearch();
                } else {
                    // Uses request code 100, the same value passed as the first argument to the
                    // manager's onActivityResult below.
                    BluetoothLeManager.getInstance(this).requestEnable(this, 100);
                }
                break;
        }
    }

    private void initViews() {
        container = (LinearLayout) findViewById(R.id.container);
        backButton = (RelativeLayout) findViewById(R.id.re_back);
        scanButton = (RelativeLayout) findViewById(R.id.re_sao);
        qrcodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        scanText = (TextView) findViewById(R.id.sao);
        pbjButton = (TextView) findViewById(R.id.btn_pbj);
        mxyButton = (TextView) findViewById(R.id.btn_mxy);
        mxyButton.setOnClickListener(this);
        pbjButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the user turns Bluetooth on, the search screen opens even if bleRequired was true;
        // a refusal leaves this screen as it is.
        BluetoothLeManager.getInstance(this).onActivityResult(100, requestCode, resultCode, new BluetoothLeManager.EnableResultListener() {
            @Override
            public void onEnableResult(boolean enabled) {
                if (enabled) {
                    openBluetoothSearch();
                }
            }
        });
    }

    private void openBleControlWeb() {
        Intent intent = new Intent(this, BleControlWebActivity.class);
        intent.putExtra("url", "https://lifetest.appvendor.example/smart-bra/index.html");
        // app is set in onClick just before this call; calling this method before that assignment
        // would dereference null.
        intent.putExtra("require_devices", app.getBleDevice());
        startActivity(intent);
    }

    /**
     * 打开蓝牙搜索
     */
    private void openBluetoothSearch() {
        Boolean bluState = false;
        // Resets the stored BluState flag to false each time the search screen is opened.
        PrefsHelper.getInstance(this).put("BluState", bluState);
        Intent intent = new Intent(this, BluetoothSearchActivity.class);
        startActivity(intent);
        // Records the event twice, as the Wi-Fi guide does, under the "deviceSelect_fxy" name.
        MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "deviceSelect_fxy");
        Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "deviceSelect_fxy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so each visible stretch counts as one
        // "deviceSelect_enter" page view.
        MobclickAgent.onPageStart("deviceSelect_enter");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("deviceSelect_enter");
        MobclickAgent.onPause(this);
    }

}
