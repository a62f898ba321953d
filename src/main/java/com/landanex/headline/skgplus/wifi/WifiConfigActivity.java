/*
 * Pairs a smart device with the phone's current Wi-Fi. A background loop rescans every two seconds
 * for SSIDs starting with "ms" and sends handler message 1 to list them in a picker. A 15-second
 * timeout opens WarmMessageActivity if no such SSID appeared. On submit, the SDK configures the
 * device, its serial number is exchanged for an openId, and the openId is posted to the bind
 * endpoint; success opens the control screen. An 80-second timeout and each failing stage open
 * WarmMessageActivity with their own source key, and a retry result restarts scanning.
 */
package com.landanex.headline.skgplus.wifi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.landanex.headline.R;
import com.landanex.headline.bean.plus.UserDeviceBean;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.skgplus.util.AppHelper;
import com.landanex.headline.skgplus.util.AppUtils;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.Constants;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.plus.sdk.SmartSdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: 配置wifi页面
 */
public class WifiConfigActivity extends BaseActivity {

    private TextView configTitleView;
    private TextView wifiNameView;
    private EditText ssidEdit;
    private EditText passwordEdit;
    private View configLayout;

    private WifiManager wifiManager;

    private ImageView wifiStateImage;
    private AnimationDrawable loadingAnimation;

    /**
     * Cleared only between a successful bind and the posted runnable that opens the control
     * screen. onBackPressed ignores back presses while it is false.
     */
    private boolean backAllowed = true;
    /**
     * Result of isSecureNetwork for the current network. When it is false, submitting shows the
     * tips view instead of starting configuration.
     */
    private boolean wifiReady = true;
    /**
     * Set by the scan thread once any "ms" SSID appears. The scan timeout reads it to decide
     * whether to show the warm message.
     */
    private boolean deviceFound;

    private String logTag = WifiConfigActivity.class.getSimpleName();

    /**
     * Loop guard for the scan thread. The timeout, a found device, or onDestroy clears it, and the
     * thread stops at its next check.
     */
    private boolean scanning;
    /**
     * Device SSIDs without duplicates. The scan thread fills the list, and it is copied into an
     * array when the picker is built.
     */
    private List<String> ssidList = new ArrayList<String>();
    /**
     * True from startConfig until the SDK configuration is cancelled. Every cancel path checks it,
     * so cancelConfig is called only while a configuration is marked as running.
     */
    private boolean connecting = false;

    /**
     * The pool has a single worker thread, so a scan loop started by a retry waits until any
     * earlier loop has returned.
     */
    private ExecutorService scanExecutor = Executors.newFixedThreadPool(1);
    /**
     * Created on the main thread, so its messages and posted timeouts run there and may touch
     * views. Message 1 from the scan thread hides the loading view and lists the found SSIDs;
     * picking one fills the device SSID field.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideLoading();

                    AlertDialog.Builder builder = new AlertDialog.Builder(WifiConfigActivity.this);
                    builder.setTitle("请选择一个设备SSID进行配网");
                    // The array is a snapshot, so the index passed to onClick matches the list as
                    // shown, even if the scan thread adds more names later.
                    final String[] ssids = new String[ssidList.size()];
                    ssidList.toArray(ssids);
                    builder.setItems(ssids, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ssidEdit.setText(ssids[which]);
                        }
                    });
                    builder.show();
                    break;
            }
        }
    };
    private Runnable scanTimeoutTask;
    private Runnable configTimeoutTask;
    /**
     * Value of the type extra, 0 when the extra is absent. Only 0 requires a deviceSSID extra.
     */
    private int connectType;
    private String deviceSsid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifi_config);
        SKGHeadlineApplication.pendingActivities.add(this);

        connectType = getIntent().getIntExtra("type", 0);
        if (connectType == 0) readDeviceSsid();     // 读取设备SSID
        initViews();
        // startScan also assigns wifiManager, which refreshWifiStatus needs in onResume, so it
        // must run here, before the activity resumes.
        startScan();
    }

    /**
     * Throws when the deviceSSID extra is missing. The value read here is later replaced in
     * startConfig by the text of the SSID field.
     */
    private void readDeviceSsid() {
        deviceSsid = getIntent().getStringExtra("deviceSSID");

        if (deviceSsid == null) {
            throw new IllegalArgumentException("未传入device ssid");
        }

    }

    private void initViews() {
        configTitleView = (TextView) ViewUtils.findView(this, R.id.tv_config_title);
        wifiNameView = (TextView) ViewUtils.findView(this, R.id.tv_wifi_name);
        ssidEdit = (EditText) ViewUtils.findView(this, R.id.edt_ssid);
        passwordEdit = (EditText) ViewUtils.findView(this, R.id.edt_pwd);
        wifiStateImage = (ImageView) ViewUtils.findView(this, R.id.img_wifi_state);
        configLayout = ViewUtils.findView(this, R.id.layout_config);

        // The image's drawable in the layout must be an AnimationDrawable, otherwise this cast
        // throws.
        loadingAnimation = (AnimationDrawable) wifiStateImage.getDrawable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshWifiStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the scan loop at its next check. Cancelling the configuration and removing both
        // callbacks keep a running configuration or a pending timeout from acting after the
        // activity is gone.
        scanning = false;
        if (connecting) {
            SmartSdkManager.getInstance().cancelConfig();
            connecting = false;
        }
        handler.removeCallbacks(scanTimeoutTask);
        handler.removeCallbacks(configTimeoutTask);
    }

    /**
     * 刷新WIFI状态
     */
    private void refreshWifiStatus() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // The result is discarded. With an empty name, isSecureNetwork returns true without
        // matching any saved network.
        isSecureNetwork("", wifiManager);
        // getSSID reports "<unknown ssid>" when the phone is not associated with a network. The
        // quotes Android puts around a UTF-8 name are stripped, so "\"Home\"" becomes Home.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && !"<unknown ssid>".equals(wifiInfo.getSSID())) {
            String wifiName = wifiInfo.getSSID().replace("\"", "");
            wifiNameView.setText("当前网络：" + wifiName);
            // The tag carries the bare network name that startConfig sends to the device as the
            // target Wi-Fi.
            wifiNameView.setTag(wifiName);
            // wifiReady changes only here, so in the else branch it keeps its previous value.
            wifiReady = isSecureNetwork(wifiName, wifiManager);
        } else {
            wifiNameView.setText("当前网络：未发现可用网络");
            wifiNameView.setTag(null);
        }
    }

    /**
     * 开始扫描配网设备
     */

    private void startScan() {
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        showLoading("正在扫描附近设备SSID");
        scanning = true;

        scanExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each pass asks for a new scan and reads the most recent stored results, which
                // may still come from an earlier scan. With the 2-second sleep, roughly eight
                // passes fit into the 15-second timeout.
                while (deviceFound == false) {
                    wifiManager.startScan();
                    List<ScanResult> scanResults = wifiManager.getScanResults();

                    Logger.debug(logTag, "扫描结果：" + scanResults.toString());
                    for (int i = 0; i < scanResults.size(); i++) {
                        // Every matching SSID in a pass is added once, so the picker can list
                        // several devices.
                        if (scanResults.get(i).SSID.startsWith("ms")) {
                            deviceFound = true;
                            if (!ssidList.contains(scanResults.get(i).SSID)) {
                                ssidList.add(scanResults.get(i).SSID);
                            }
                        }
                    }
                    // The message opens the picker. Removing the timeout keeps the scan warm
                    // message from appearing after a device was found.
                    if (deviceFound == true) {
                        scanning = false;

                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                        handler.removeCallbacks(scanTimeoutTask);
                    }
                    // Also exits when the timeout or onDestroy cleared scanning before any device
                    // was found.
                    if (!scanning) break;

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Runs on the main thread 15 seconds after the scan starts. It stops the loop and, if
        // nothing was found, opens the scan-source warm message, whose retry result calls
        // startScan again.
        scanTimeoutTask = new Runnable() {
            @Override
            public void run() {
                scanning = false;
                hideLoading();
                if (!deviceFound) {
                    Intent intent = new Intent(WifiConfigActivity.this, WarmMessageActivity.class);
                    intent.putExtra(WarmMessageActivity.extraIdKey, WarmMessageActivity.fromScanSsidKey);
                    startActivityForResult(intent, WarmMessageActivity.warmRequestCode);
                }
            }
        };
        handler.postDelayed(scanTimeoutTask, 15 * 1000);
    }

    // 判断已保存的网络是否需要密码，未找到时视为需要
    public boolean isSecureNetwork(String ssid, WifiManager wifi) {
        try {
            List<WifiConfiguration> list = wifi.getConfiguredNetworks();
            if (ssid == null || ssid.length() <= 2) {
                return true;
            }
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            if (list != null && list.size() > 0) {
                for (WifiConfiguration config : list) {
                    if (config != null && config.status == 0) {
                        String configSSid = null;
                        if (!TextUtils.isEmpty(config.SSID)) {
                            configSSid = config.SSID;
                            if (config.SSID.startsWith("\"") && config.SSID.endsWith("\"")) {
                                configSSid = config.SSID.substring(1, config.SSID.length() - 1);
                            }
                        }
                        if (TextUtils.isEmpty(ssid) || ssid.equalsIgnoreCase(configSSid)) {
                            return !config.allowedKeyManagement.get(0);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return true;
    }


    /**
     * Submitting checks the current network, the password, the device SSID and wifiReady, in that
     * order. The first empty field shows its own hint text as a toast.
     */
    public void onViewClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_eye) {
            AppUtils.togglePasswordVisibility(passwordEdit, v);
        } else if (id == R.id.btn_search) {
            // The tag is set only when Wi-Fi is enabled and associated with a network, so a null
            // tag means no usable current network was found.
            if (wifiNameView.getTag() == null) {
                Toast.makeText(this, "WIFI未连接", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                ToastUtils.showToast(passwordEdit.getHint().toString());
            } else if (TextUtils.isEmpty(ssidEdit.getText().toString())) {
                ToastUtils.showToast(ssidEdit.getHint().toString());
            } else if (wifiReady) {
                showConfiguring();
                // Cancelling the scan timeout keeps its warm message from appearing during
                // configuration. The 80-second timeout is armed before the SDK call starts.
                handler.removeCallbacks(scanTimeoutTask);

                scheduleConfigTimeout();

                startConfig();
            } else {
                // Reached when isSecureNetwork matched the current network as open.
                findViewById(R.id.tips).setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.btn_other_wifi) {
            // Opens the system Wi-Fi settings. onResume refreshes the current network when the
            // user returns.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     * Fires on the main thread after 80 seconds unless a failure callback or onDestroy removes it.
     * It resets the form, cancels the SDK configuration, and shows the timeout message with no
     * extra attached.
     */
    private void scheduleConfigTimeout() {
        configTimeoutTask = new Runnable() {
            @Override
            public void run() {
                stopConfig();
                showWarmMessage("", "", WarmMessageActivity.fromConfigTimeOutKey);
            }
        };
        handler.postDelayed(configTimeoutTask, 80 * 1000);
    }

    /**
     * extraValue is attached under extraKey only when it is not empty, so an empty error message
     * leaves the extra absent. The request code lets a retry result reach onActivityResult.
     */
    private void showWarmMessage(String extraKey, String extraValue, String sourceKey) {
        Intent intent = new Intent();
        intent.setClass(WifiConfigActivity.this, WarmMessageActivity.class);
        if (StringUtils.isNotEmpty((Object) extraValue)) {
            intent.putExtra(extraKey, extraValue);
        }
        intent.putExtra(WarmMessageActivity.extraIdKey, sourceKey);
        startActivityForResult(intent, WarmMessageActivity.warmRequestCode);
    }

    /**
     * Returns the screen to the input form and cancels the SDK configuration if one is running. A
     * second call only resets the form, because connecting is then false.
     */
    private void stopConfig() {
        showIdle();
        if (connecting) {
            SmartSdkManager.getInstance().cancelConfig();
            connecting = false;
        }
    }

    private void showConfiguring() {
        wifiStateImage.setVisibility(View.VISIBLE);
        configLayout.setVisibility(View.GONE);
        configTitleView.setText(R.string.config_wifing);
        loadingAnimation.start();
    }

    private void showIdle() {
        wifiStateImage.setVisibility(View.GONE);
        configLayout.setVisibility(View.VISIBLE);
        configTitleView.setText(R.string.config_wifi);
        loadingAnimation.stop();
    }

    /**
     * Replaces the image's drawable with the success icon, so the loading animation is no longer
     * shown.
     */
    private void showSuccess() {
        wifiStateImage.setVisibility(View.VISIBLE);
        wifiStateImage.setImageResource(R.drawable.icon_circle_ok);
        configTitleView.setText(R.string.config_wifi_success);
        configLayout.setVisibility(View.GONE);
    }

    /**
     * Expects a non-null tag on wifiNameView, which onViewClick checks before calling. The
     * callbacks chain three stages: configureDevice yields the device serial number,
     * requestDeviceAuth exchanges it for an openId, and bindDevice registers that openId.
     */
    private void startConfig() {
        connecting = true;
        String wifiSsid = wifiNameView.getTag().toString();
        String wifiPass = passwordEdit.getText().toString();

        // deviceSsid now holds the field's text, which is later saved to preferences and sent as
        // the bind sign.
        deviceSsid = ssidEdit.getText().toString();
        SmartSdkManager.getInstance().configureDevice(deviceSsid, wifiSsid, wifiPass, new MSmartMapListener() {

                @Override
                public void onComplete(Map<String, Object> configResultMap) {
                    // The result map must contain deviceSN, because a missing key makes toString
                    // throw.
                    String deviceSN = configResultMap.get("deviceSN").toString();
                    SmartSdkManager.getInstance().requestDeviceAuth(Constants.appId, deviceSN, new MSmartMapListener() {
                        @Override
                        public void onComplete(Map<String, Object> authorResultMap) {
                            String openId = authorResultMap.get("openId").toString();
                            // If openId is empty nothing further happens here, and the pending
                            // 80-second timeout later reports a timeout.
                            if (!TextUtils.isEmpty(openId)) {
                                PrefsHelper.getInstance().putString("openId", openId);
                                PrefsHelper.getInstance().putString("device_ssid", deviceSsid);
                                if (connecting) {
                                    // Configuration is cancelled before binding, so stopConfig on
                                    // a later bind failure only resets the form.
                                    SmartSdkManager.getInstance().cancelConfig();
                                    connecting = false;
                                }
                                bindDevice(openId);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Logger.debug(logTag, "requestDeviceAuth_error==>" + errorCode + "  " + errorMessage);
                            hideLoading();
                            // Each failure removes the config timeout before showing its message,
                            // so the timeout cannot open a second warm screen.
                            handler.removeCallbacks(configTimeoutTask);
                            stopConfig();
                            showWarmMessage(WarmMessageActivity.authorErrorExtraKey, errorMessage, WarmMessageActivity.fromAuthorErrorKey);
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Logger.debug(logTag, "deviceMSG_error==> " + errorCode + "  " + errorMessage);
                    Toast.makeText(WifiConfigActivity.this, "设备快连配网失败，可能是wifi不稳定", Toast.LENGTH_SHORT).show();
                    hideLoading();
                    handler.removeCallbacks(configTimeoutTask);
                    stopConfig();
                    showWarmMessage(WarmMessageActivity.netConfigErrorExtraKey, errorMessage, WarmMessageActivity.fromNetConfigErrorKey);
                }
            }, new MSmartStatusNotifyListener() {
                @Override
                public void onNotify(int netNotifyCode, Map<String, Object> configResultMap) {

                }
            });

    }

    private void bindDevice(final String openId) {
        // POSTs the openId and the device SSID as sign. With data parsing off, onSuccess receives
        // the raw response body.
        VolleyService.newInstance("https://device-cloud.example/api/v1/device/manage/bind").setDataParse(false).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                HashMap<String, String> params = new HashMap<>();
                params.put("openId", openId);
                params.put("sign", deviceSsid);
                return params;
            }
        }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String response, Object object) {
                // An empty body does nothing here, leaving the 80-second timeout to fire.
                if (StringUtils.isNotEmpty((Object) response)) {

                    final UserDeviceBean bean = new Gson().fromJson(response, UserDeviceBean.class);
                    bean.setType(0);

                    Logger.debug(logTag, "onSuccess_bind======>deviceName="+bean.getName() + "  shared="+bean.isShared()+"  deviceImg="+bean.getDeviceImg());
                    hideLoading();
                    showSuccess();
                    // Back presses are blocked until the posted runnable runs. A 0 ms delay still
                    // defers it to a later main-thread turn, after the success state has been
                    // applied.
                    backAllowed = false;
                    wifiStateImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backAllowed = true;
                            AppHelper.openWifiControl(WifiConfigActivity.this, bean);
                            // finish leads to onDestroy, which removes the config timeout that is
                            // still pending.
                            finish();
                        }
                    }, 0);
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg) {
                VolleyHelper.handleResponseCode(errorNo, strMsg);
                stopConfig();
                handler.removeCallbacks(configTimeoutTask);
                showWarmMessage(WarmMessageActivity.bindErrorExtraKey, strMsg, WarmMessageActivity.fromBindErrorKey);
            }
        }).doPost();
    }

    @Override
    public void onBackPressed() {
        if (backAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the retry result from the scan warm message restarts scanning. Results from the
        // other warm messages leave the form as it is.
        if (requestCode == WarmMessageActivity.warmRequestCode) {
            if (resultCode == WarmMessageActivity.retryResultCode) {
                startScan();
            }
        }
    }

}
