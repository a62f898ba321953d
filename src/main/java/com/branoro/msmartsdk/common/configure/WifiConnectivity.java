/*
 * Wraps the Android Wi-Fi and connectivity services to answer state queries and to run three long
 * operations as queued InternalClient requests: scanning, joining an access point, and switching
 * Wi-Fi on or off. Each request's runRequest sets a started flag, makes the system call, then
 * waits with a timeout on an AtomicBoolean that wifiReceiver sets when the matching broadcast
 * arrives; the outcome goes through an InternalAsyncHandle to the caller's RequestCallback. The
 * receiver also drives connection retries: on a wrong SSID or a supplicant handshake error it sets
 * isRetryConnect and cancels requests, and the cancel handler restarts the attempt from the stored
 * target fields. These fields are written by request constructors on the caller's thread, read on
 * the client thread and in the receiver, and release() is meant to be the last call.
 */
package com.branoro.msmartsdk.common.configure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.network.NetworkMonitor;
import com.branoro.msmartsdk.common.net.network.WifiMonitor;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.common.utils.WifiSecurityType;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 检测WIFI连接状态，扫描WIFI，连接WIFI。
 *
 */
public class WifiConnectivity implements IWifiConnectivity {

    /**
     * Application context from MSmartSDK, used to register wifiReceiver and for every
     * internalClient.execute call; the constructor throws NullPointerException when the SDK has
     * none.
     */
    private Context appContext;

    private WifiManager wifiManager;

    /**
     * Read by isWifiConnected to find the active network; release() sets it to null, so
     * isWifiConnected and the queries built on it are only usable before release().
     */
    private ConnectivityManager connectivityManager;

    /**
     * Runs each request's runRequest and routes its outcome to the request's InternalAsyncHandle;
     * cancelled requests end in the handler's onCancel, which is where state is cleared or a
     * pending retry is started.
     */
    private InternalClient internalClient;

    /**
     * Created on the first requestMulticastLock and reused by every later acquire and release.
     */
    private WifiManager.MulticastLock multicastLock;

    //----------- 获取扫描结果 --------------------
    RequestCallback<List<ScanResult>> scanCallback;

    /**
     * Set by ScanRequest before startScan; while true the receiver copies scan results, and Wi-Fi
     * turning off fails scanCallback with 4017.
     */
    AtomicBoolean isScanStarted = new AtomicBoolean();

    /**
     * Set by the receiver once results are copied; ScanRequest waits on it for up to 15000 ms.
     */
    AtomicBoolean isScanFinished = new AtomicBoolean();

    /**
     * Replaced by each ScanRequest constructor, overwritten by the receiver with the system
     * results, and handed to the caller in the success Bundle under resultList.
     */
    private ArrayList<ScanResult> scanResults = new ArrayList<>();

    //-------- 连接AP --------------------------
    private AtomicBoolean isConnectingAp = new AtomicBoolean();

    /**
     * Set by the receiver when the connected SSID equals connectSsid; ConnectApRequest waits on it
     * for up to 30 s.
     */
    private AtomicBoolean isConnectSuccess = new AtomicBoolean();

    /**
     * Callback of the latest ConnectApRequest; the handler's onSuccess and onFailure and the
     * receiver's failure paths report through this field, not through the original parameter.
     */
    RequestCallback<Bundle> connectCallback;

    /**
     * Target of the current attempt: the receiver compares the connected SSID against it, and
     * cancel handlers read it with connectPassword, connectCapabilities and connectFlag to restart
     * a retry. Set to null when an attempt ends.
     */
    String connectSsid;

    String connectCapabilities;

    String connectPassword;

    /**
     * Passed to ConnectApRequest and reused by retries started from the connect cancel handler;
     * retries started from the scan and set-Wi-Fi cancel handlers pass false instead.
     */
    private boolean connectFlag;

    //-------------设置wifi状态----------------------
    AtomicBoolean isSettingWifi = new AtomicBoolean();

    /**
     * Set by the receiver when Wi-Fi reaches targetWifiEnabled while a set request runs;
     * SetWifiEnabledRequest waits on it for up to 30 s.
     */
    AtomicBoolean isWifiStateChanged = new AtomicBoolean();

    /**
     * Target state of the latest SetWifiEnabledRequest; the receiver treats ENABLED as true and
     * DISABLED or UNKNOWN as false when comparing.
     */
    private boolean targetWifiEnabled;

    RequestCallback<Void> setWifiCallback;

    //-------------重试------------------------
    AtomicBoolean isRetryConnect = new AtomicBoolean();

    /**
     * Retries of the current attempt. A failure seen while it is already 2 abandons the attempt
     * with 4022. Example: mismatch at 0 retries and counts 1, mismatch at 1 retries and counts 2,
     * the next one fails. Reset only when an attempt ends or is cancelled without a retry.
     */
    private int retryCount;

    /**
     * True from registration until the first CONNECTIVITY_ACTION reaches the receiver, which
     * clears it; the connected-SSID check after it runs either way.
     */
    private boolean waitingForConnectivity = false;

    /**
     * Requires MSmartSDK to be initialised first. Registers wifiReceiver for scan, connectivity,
     * Wi-Fi state, supplicant and network-state broadcasts; every request depends on this receiver
     * to set its completion flag, and release() unregisters it.
     */
    public WifiConnectivity() {
        appContext = MSmartSDK.getInstance().getAppContext();
        if (appContext == null) {
            throw new NullPointerException("MSmartSDK is not initialize");
        }

        connectivityManager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        internalClient = new InternalClient(true);

        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

        IntentFilter filter = new IntentFilter();

        // 添加接收网络连接状态改变的Action
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Set before registerReceiver so the flag is already true when the first connectivity
        // broadcast is delivered.
        waitingForConnectivity = true;
        appContext.registerReceiver(wifiReceiver, filter);
    }

    @Override
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * Hands out the WifiManager connection info only when Wi-Fi is enabled and the active network
     * is a connected Wi-Fi network; the receiver relies on this null result to skip the SSID
     * comparison.
     */
    @Override
    public WifiInfo getConnectInfo() {
        if(!isWifiEnabled()) {
            return null;
        }
        if(!isWifiConnected()) {
            return null;
        } else {
            return wifiManager.getConnectionInfo();
        }
    }

    /**
     * Checks before queuing: a null ssid or password fails with 4025 (an empty password passes),
     * Wi-Fi off fails with 4017; otherwise the request is queued and the outcome reaches callBack
     * later.
     */
    @Override
    public void connectAP(String ssid, String password, String capabilities, boolean flag, RequestCallback<Bundle> callBack) {

        Util.notNull(callBack, "getScanResult: callBack");

        // 检测SSID和密码是否为空
        if(ssid == null  || password ==null) {
            LogUtils.e("connect ap failed : " + Code.getCodeMessage(4025));
            Util.callOnFailure(callBack, 4025);
            return;
        }

        // 检查WIFI 状态
        if(!isWifiEnabled()) {
            LogUtils.e("connect ap failed : " + Code.getCodeMessage(4017));
            Util.callOnFailure(callBack, 4017);
            return;
        }

        // WIFI是开的
        startConnectAp(ssid, password, capabilities, flag, callBack);

    }

    /**
     * Queues a ConnectApRequest without connectAP's checks; cancel handlers call it directly to
     * restart a retry. The request constructor sets connectCallback to callBack, which the handler
     * below then reports through.
     */
    final void startConnectAp(String ssid, String password, String capabilities, boolean flag, RequestCallback<Bundle> callBack) {
        internalClient.execute(appContext, new ConnectApRequest(new InternalAsyncHandle() {
            @Override
            public void onCancel() {
                super.onCancel();
                LogUtils.i("connect ap task cancelled ");

                // The receiver sets isRetryConnect just before cancelling, so a cancel here means
                // retry. The flag is cleared first so a later plain cancel does not retry again,
                // and the target is copied to locals before the new constructor rewrites the same
                // fields.
                if (isRetryConnect.get()) {
                    isRetryConnect.set(false);
                    LogUtils.i("isRetryConnect is true");

                    String retrySsid = connectSsid;
                    String retryPassword = connectPassword;
                    String retryCapabilities = connectCapabilities;
                    boolean retryFlag = connectFlag;

                    startConnectAp(retrySsid, retryPassword, retryCapabilities, retryFlag, connectCallback);
                    // Cleared after the new request is queued; retryCount is not reset, so the
                    // limit in the receiver counts across restarts.
                    isConnectingAp.set(false);
                    isConnectSuccess.set(false);

                } else {
                    // A plain cancel (reset, Wi-Fi turning off, or the retry limit) ends the
                    // attempt: all connection state is cleared and retryCount returns to 0.
                    isConnectingAp.set(false);
                    isConnectSuccess.set(false);
                    retryCount = 0;
                    connectSsid = null;
                    connectCapabilities = null;
                    connectPassword = null;
                    LogUtils.i("clean connect ap info");
                }

            }

            @Override
            public void onSuccess(Bundle data) {
                LogUtils.i("connect ap task success ");
                Util.callOnSuccess(connectCallback, data);
            }

            @Override
            public void onFailure(Bundle data) {
                // Requests in this class put an MSmartError under BUNDLE_KEY_ERROR before calling
                // callOnFailed.
                MSmartError error = (MSmartError) data.getSerializable(Code.BUNDLE_KEY_ERROR);
                LogUtils.e("connect ap task failed :  " + error.toString());
                Util.callOnFailure(connectCallback,  error);
            }
        }, ssid,password, capabilities, flag, callBack));
    }

    /**
     * 扫描结果可能成功也可能超时，具体的扫描结果为空由上层控制。
     */
    @Override
    public void getScanResult(final RequestCallback<List<ScanResult>> callBack) {
        // Fails with 4017 when Wi-Fi is off; otherwise queues a ScanRequest whose result list,
        // which may be empty, or timeout error 4021 reaches callBack.
        Util.notNull(callBack, "getScanResult: callBack");
        LogUtils.i("-------------getScanResult--------------");
        // 检查wifi状态
        if (!isWifiEnabled()) {
            LogUtils.e("connect ap failed : " + Code.getCodeMessage(4017));
            Util.callOnFailure(callBack, 4017);
            return;
        }
        // wifi是打开的
        LogUtils.i("-------------getScanResult---------wifi是打开的-----");
        LogUtils.i("---------executeGetScanResultTask------------");
        internalClient.execute(appContext, new ScanRequest(new InternalAsyncHandle() {
            @Override
            public void onCancel() {
                super.onCancel();
                LogUtils.w("get scan result task cancelled ");
                // A scan cancelled while a connect retry is pending restarts the stored connection
                // with flag false, but only if a target SSID is still stored.
                if (isRetryConnect.get()) {
                    if(connectSsid!=null){
                        isRetryConnect.set(false);
                        LogUtils.i("WifiConnectivity","isRetryConnect is true");

                        String retrySsid = connectSsid;
                        String retryCapabilities = connectCapabilities;
                        String retryPassword = connectPassword;
                        boolean retryFlag = false;

                        startConnectAp(retrySsid,retryPassword,retryCapabilities,retryFlag,connectCallback);

                    }
                }
                // Scan flags are cleared on every cancel so the receiver stops copying results and
                // the next scan starts from false.
                isScanFinished.set(false);
                isScanStarted.set(false);
                LogUtils.d("clean get scan info");

            }

            @Override
            public void onSuccess(Bundle data) {
                LogUtils.i("get scan result success ");
                // The list ScanRequest put under resultList after the receiver filled it.
                ArrayList<ScanResult> scanResultArrayList = data.getParcelableArrayList("resultList");
                Util.callOnSuccess(callBack, scanResultArrayList);
            }

            @Override
            public void onFailure(Bundle data) {
                MSmartError error = (MSmartError) data.getSerializable(Code.BUNDLE_KEY_ERROR);
                LogUtils.e("get scan result task failed :  " + error.toString());
                Util.callOnFailure(callBack, error);
            }
        }, callBack));
    }

    @Override
    public void setWifiEnabled(boolean flag, RequestCallback<Void> callBack) {
        // Succeeds at once when Wi-Fi already has the requested state; otherwise queues a
        // SetWifiEnabledRequest that reports 4024 if the state does not change within 30 s.
        Util.notNull(callBack, "set wifi enabled : callBack");
        // 如果当前WIFI状态和目标WIFI状态相吻合，则直接返回成功。
        if(flag == isWifiEnabled()) {
            Util.callOnSuccess(callBack, null);
            return;
        }
        internalClient.execute(appContext, new SetWifiEnabledRequest(new InternalAsyncHandle() {
            @Override
            public void onCancel() {
                super.onCancel();
                LogUtils.w("set wifi enable task cancelled ");
                // Same pending-retry restart as in the scan cancel handler, with flag false and
                // only when a target SSID is stored.
                if (isRetryConnect.get()) {
                    if(connectSsid!=null){
                        isRetryConnect.set(false);
                        LogUtils.i("WifiConnectivity","isRetryConnect is true");

                        String retrySsid = connectSsid;
                        String retryCapabilities = connectCapabilities;
                        String retryPassword = connectPassword;
                        boolean retryFlag = false;

                        startConnectAp(retrySsid,retryPassword,retryCapabilities,retryFlag,connectCallback);
                    }
                }
                // Cleared on cancel so a late state broadcast does not mark the next set request
                // as done.
                isSettingWifi.set(false);
                isWifiStateChanged.set(false);
                LogUtils.d("clean change wifi state info");
            }

            @Override
            public void onSuccess(Bundle data) {
                LogUtils.v("set wifi enable success ");
                // Reports through setWifiCallback, which the latest SetWifiEnabledRequest
                // constructor set.
                Util.callOnSuccess(setWifiCallback, null);
            }

            @Override
            public void onFailure(Bundle data) {
                MSmartError error = (MSmartError) data.getSerializable(Code.BUNDLE_KEY_ERROR);
                LogUtils.e("set wifi enable task failed :  " + error.toString());
                Util.callOnFailure(setWifiCallback, error);
            }
        }, callBack, flag));

    }

    @Override
    public boolean isScanResultEncrypt(ScanResult scanResult) {
        boolean isScanResultEncrypted = false;
        if(scanResult != null) {
            WifiSecurityType securityType = WifiSecurityType.getScanResultSecurity(scanResult);

            if(securityType.equals(WifiSecurityType.WPA) || securityType.equals(WifiSecurityType.WEP)) {
                isScanResultEncrypted = true;
            }
        }
        return isScanResultEncrypted;

    }

    @Override
    public boolean isPasswordConformToTheFormat(ScanResult scanResult, String password) {
        // 检查参数
        if (scanResult == null || password == null ) {
            return false;
        }
        boolean isConformToTheFormat = true;
        WifiSecurityType securityType = WifiSecurityType.getScanResultSecurity(scanResult);
        switch (securityType) {
            case WPA: {
                if(password.length() < 8) {
                    isConformToTheFormat = false;
                }
                break;
            }
            case WEP: {
                if(password.matches("^[0-9a-zA-Z]+$") && password.length() ==5) {
                    isConformToTheFormat = true;
                } else if(password.length() == 13) {
                    isConformToTheFormat = true;
                } else if(password.matches("^[0-9A-Fa-f]+$") && password.length() == 10) {
                    isConformToTheFormat = true;
                }else if(password.length() == 26) {
                    isConformToTheFormat = true;
                } else {
                    isConformToTheFormat = false;
                }
                break;
            }
            default: {
                isConformToTheFormat = password.equalsIgnoreCase("");
                break;
            }
        }
        return isConformToTheFormat;
    }

    @Override
    public boolean isWifiConnected() {
        boolean isConnected = false;
        if(!isWifiEnabled()) {
            return isConnected;
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()){
                isConnected = true;
            }
        }
        return isConnected;
    }

    @Override
    public void requestMulticastLock() {
        // 如果multicastLock=null 则创建
        if(multicastLock == null) {
            multicastLock = wifiManager.createMulticastLock("WifiConnectivity_Lock");
        } else { // 否则 尝试释放之前持有的锁
            try {
                multicastLock.release();
            }catch (RuntimeException e) {
                LogUtils.e("WifiConnectivity", "request multicast lock");
            }
        }
        // request lock
        multicastLock.acquire();
    }

    @Override
    public void releaseMulticastLock() {
        if(multicastLock != null) {
            try {
                multicastLock.release();
            } catch (RuntimeException e) {
                LogUtils.e("WifiConnectivity", "release multicast lock");
            }
        }
    }

    @Override
    public void release() {
        if (wifiReceiver != null) {
            appContext.unregisterReceiver(wifiReceiver);
        }
        reset(null);
        connectivityManager = null;
        internalClient.release();
        LogUtils.d(" release onSuccess");
    }

    @Override
    public void reset(RequestCallback<Void> callBack) {
        internalClient.cancelAllRequests();
        Util.callOnSuccess(callBack, null);
    }

    /**
     * wifi连接的各种状态
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // 获取扫描结果 成功
                if (isScanStarted.get()) {
                    LogUtils.i(" start handle scan result ");
                    // The system list is cast to ArrayList and replaces the list the ScanRequest
                    // constructor created; ScanRequest reads this field after its wait ends.
                    scanResults = (ArrayList<ScanResult>) wifiManager.getScanResults();
                    for (ScanResult scanResult : scanResults) {
                        LogUtils.i("get scan result : " + Util.covertScanResultToString(scanResult));
                    }
                    // Ends ScanRequest's wait with a result.
                    isScanFinished.set(true);
                }
            } else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // get connectivity callback
                if (waitingForConnectivity) {
                    waitingForConnectivity = false;
                } else {
                    // handle connectivity change Action
                    boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                }
                //WIFI 已连接
                if (isWifiConnected()) {
                    LogUtils.i("WIFI connected,isStartToConnectAP.get() =" + isConnectingAp.get());
                    // Only while a ConnectApRequest runs: the target SSID completes it, any other
                    // Wi-Fi network counts as a failed attempt.
                    if (isConnectingAp.get()) {
                        WifiInfo info = getConnectInfo();
                        LogUtils.i("is connect to :" + (info == null ? "invalid!" : info.getSSID()));
                        LogUtils.i("mPrepareToConnectSSID =" + connectSsid + ",Util.getSSIDFromWifiInfo(info)=" + Util.getSSIDFromWifiInfo(info));
                        if (info != null && Util.getSSIDFromWifiInfo(info).equals(connectSsid)) {
                            // 成功连接到 目标的AP
                            LogUtils.i("connect ap success ssid = " + connectSsid);
                            isConnectingAp.set(false);
                            isConnectSuccess.set(true);
                        } else {
                            LogUtils.i("-----尝试重连-----");
                            // At the limit isRetryConnect is cleared, so the cancelled request's
                            // onCancel only cleans up, and 4022 is reported to connectCallback.
                            if (retryCount >= 2) {
                                LogUtils.i("connect ap retry but failed : " + Code.getCodeMessage(4022));
                                isRetryConnect.set(false);
                                internalClient.cancelRequests(appContext);
                                Util.callOnFailure(connectCallback, 4022);
                            } else {
                                // Set before cancelRequests so the cancelled request's onCancel
                                // restarts the connection with the stored target.
                                isRetryConnect.set(true);
                                retryCount++;
                                LogUtils.i("start retry to connect :"
                                        + (connectSsid == null ? "null" : connectSsid)
                                        + "\npassword = " + (connectPassword == null ? "null" : "******")
                                        + "\ntimes = " + retryCount);
                                internalClient.cancelRequests(appContext);
                            }
                        }
                    }
                }
            } else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // wifi state是不能轻易忽略的状态，而且他是一个扇入，有很多中情况会进入。
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                LogUtils.d("WifiConnectivity", "WIFI_STATE_CHANGED_ACTION : " + intent.getExtras().toString());
                // ENABLING and DISABLING are passing states and are ignored; the getIntExtra
                // default 0 equals WIFI_STATE_DISABLING, so a broadcast without the extra is
                // ignored too.
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLING:
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        break;
                    default:
                        // enabled, disabled or unknown
                        boolean isWifiEnable = wifiState == WifiManager.WIFI_STATE_ENABLED;
                        LogUtils.d("wifi state changed : isWifiEnable = " + isWifiEnable);
                        // Completes a set request only when the final state equals
                        // targetWifiEnabled.
                        if(isSettingWifi.get() && targetWifiEnabled ==  isWifiEnable) {
                            isWifiStateChanged.set(true);
                        }
                        // 当进入 不可用的状态时，需要中止task
                        if(!isWifiEnable) {
                            // 判断是否是正在扫描
                            if(isScanStarted.get()) {
                                LogUtils.e("scan interrupt by wifi disabled");
                                // The caller is failed before cancelling; the scan cancel handler
                                // then only clears flags, unless a connect retry is pending.
                                Util.callOnFailure(scanCallback, 4017);
                                internalClient.cancelRequests(appContext);
                            }
                            if(isConnectingAp.get()) {
                                LogUtils.e("connect ap interrupt by wifi disabled");
                                Util.callOnFailure(connectCallback, 4017);
                                internalClient.cancelRequests(appContext);
                            }
                        }
                        break;
                }
            } else if(action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);

                LogUtils.i("SUPPLICANT_STATE_CHANGED_ACTION:" + state);
                LogUtils.i("---->SupplicantState.isValidState(state) =" + SupplicantState.isValidState(state));
                if(SupplicantState.isValidState(state)) {
                    LogUtils.i("has extra_supplicant_error =" + intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR) +
                            ",isStartToConnectAP.get()=" + isConnectingAp.get());
                    // Only supplicant errors during a running connection attempt count; an error
                    // in a handshake state uses the same retry limit as a wrong SSID, and other
                    // states are only logged.
                    if(intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR) && isConnectingAp.get()) {
                        if(isHandshakeState(state)) {
                            LogUtils.e("WifiConnectivity", "SUPPLICANT_ERROR: " + state.toString() + " failed ,reconnect");
                            if (retryCount >= 2) {
                                LogUtils.i("connect ap retry but failed : " + Code.getCodeMessage(4022));
                                isRetryConnect.set(false);
                                internalClient.cancelRequests(appContext);
                                Util.callOnFailure(connectCallback, 4022);
                            } else {
                                isRetryConnect.set(true);
                                retryCount++;

                                LogUtils.i("start retry to connect :"
                                        + (connectSsid == null ? "null" : connectSsid)
                                        + "\npassword = " + (connectPassword == null ? "null" : "******")
                                        + "\ntimes = " + retryCount);
                                internalClient.cancelRequests(appContext);
                            }
                        } else {
                            LogUtils.i("WifiConnectivity", "SUPPLICANT_ERROR: other situation: " + state.name() + "   bundle : " + intent.getExtras().toString()
                            );
                        }
                    }
                }
            }
        }
    };

    /**
     * True for AUTHENTICATING, ASSOCIATING, ASSOCIATED, FOUR_WAY_HANDSHAKE and GROUP_HANDSHAKE;
     * the listed idle or finished states give false, and any unlisted state gives false with an
     * error log.
     */
    public static boolean isHandshakeState(SupplicantState state) {
        boolean isHandShakeState = false;
        switch(state){
            case AUTHENTICATING:
            case ASSOCIATING:
            case ASSOCIATED:
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
                isHandShakeState = true;
                break;
            case COMPLETED:
            case DISCONNECTED:
            case INTERFACE_DISABLED:
            case INACTIVE:
            case SCANNING:
            case DORMANT:
                isHandShakeState = false;
                break;
            default:
                isHandShakeState = false;
                LogUtils.e("WifiConnectivity", "Unknown supplicant state");
                break;
        }
        return isHandShakeState;
    }

    /**
     * A single scan: sets isScanStarted, calls startScan, and waits for the receiver to set
     * isScanFinished.
     */
    final class ScanRequest extends InternalRequest {

        public ScanRequest(InternalHandleInterface handler, RequestCallback<List<ScanResult>> callBack) {
            super(handler);
            // The constructor runs on the caller's thread, so it replaces the shared result list and
            // swaps scanCallback before the task is queued. A second scan request therefore
            // replaces the first one's callback.
            scanResults = new ArrayList<>();
            scanCallback = callBack;

        }
        @Override
        protected void runRequest() throws Throwable {
            // Set first so the receiver does not drop the results broadcast from this scan.
            isScanStarted.set(true);
            // 运行在internal client线程中
            whetherCancelRequest();
            wifiManager.startScan();

            whetherCancelRequest();

            LogUtils.d("start scan");
            // Waits up to 15000 ms; the flag is read again afterwards because the wait also ends
            // on timeout, which reports 4021.
            waitForNextMove(isScanFinished ,15000);
            LogUtils.i("------isScanFinished.get()----="+isScanFinished.get());
            if (isScanFinished.get()) {
                //成功
                LogUtils.i("--成功--");
                Bundle b = new Bundle();
                b.putParcelableArrayList("resultList", scanResults);
                callOnSuccess(b);
                // Both flags are cleared after reporting so the receiver ignores later result
                // broadcasts and the next scan starts from false.
                isScanFinished.set(false);
                isScanStarted.set(false);
                LogUtils.d("clean get scan info");
            } else {
                //超时
                LogUtils.i("--超时--");
                Bundle b = new Bundle();
                b.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4021));
                callOnFailed(b);
                isScanFinished.set(false);
                isScanStarted.set(false);
                LogUtils.d("clean get scan info");
            }

        }
    }

    /**
     * Joins one access point through WifiMonitor, then waits for the receiver to confirm the
     * connected SSID.
     */
    final class ConnectApRequest extends InternalRequest {
        public ConnectApRequest(InternalHandleInterface handler, String ssid,  String password, String capabilities, boolean flag, RequestCallback<Bundle> callBack) {
            super(handler);
            // Runs on the caller's thread: clears a stale success and points the shared target
            // fields and connectCallback at this attempt, replacing any earlier attempt's values.
            isConnectSuccess.set(false);
            connectSsid = ssid;
            connectPassword = password;
            connectCapabilities = capabilities;
            connectFlag = flag;
            connectCallback = callBack;
            LogUtils.i(TAG,"create connect ap task : scanResult = " + ssid + "\npassword="+(password == null ? "null" : "******"));
        }

        @Override
        protected void runRequest() throws Throwable {
            // Set before connecting so the receiver already compares connectivity broadcasts
            // against connectSsid.
            isConnectingAp.set(true);
            LogUtils.i("------start connectAP=="+isConnectingAp.get());
            whetherCancelRequest();

            if (TextUtils.isEmpty(connectCapabilities)) {
                //如果为空,默认[WPA][WPA2-PSK-CCMP][ESS]
                connectCapabilities = "[WPA][WPA2-PSK-CCMP][ESS]";
            }
            // The capability string, defaulted when empty, selects the security type for the
            // network configuration; the defaulted string is also what the success Bundle carries.
            WifiMonitor.SecurityType securityType = NetworkMonitor.getInstance().getWifiMonitor()
                    .parseCapability(connectCapabilities);
            Bundle pwdBundle = new Bundle();
            pwdBundle.putString("password", connectPassword);
            LogUtils.i("------>mPrepareToConnectSSID="+connectSsid+",mPrepareToConnectPassword="+(connectPassword == null ? "null" : "******") +
                    ",securityType ="+securityType);
            int networkId = NetworkMonitor.getInstance().getWifiMonitor()
                    .connectWifiAccessPoint(connectSsid, securityType, pwdBundle);

            whetherCancelRequest();

            // A networkId of -1 means WifiMonitor could not set up the network: 4019 is reported
            // and the attempt is cleared without waiting.
            if(networkId == -1) {
                LogUtils.e("connect ap failed : " + Code.getCodeMessage(4019));

                Bundle b = new Bundle();
                b.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4019));
                callOnFailed(b);
                isConnectingAp.set(false);
                isConnectSuccess.set(false);
                retryCount = 0;
                connectSsid = null;
                connectCapabilities = null;
                connectPassword = null;
                LogUtils.i("clean connect ap info");
            } else {
                // 继续轮询 connect-success 直到超时时间
                whetherCancelRequest();
                // Up to 30 s for the receiver to see the target SSID; a retry in this window
                // cancels this request and queues a new one.
                waitForNextMove(isConnectSuccess, 30*1000);
                // 当从internal client中跳出的时候
                // connect state 未必是 connect-success 的。
                if(isConnectSuccess.get()) {
                    LogUtils.i("connect success : " + connectSsid);
                    Bundle b = new Bundle();
                    b.putString("ssid", connectSsid);
                    b.putString("capabilities", connectCapabilities);
                    callOnSuccess(b);
                    // Cleared after reporting so the next connectAP starts with retryCount 0 and
                    // no target.
                    isConnectingAp.set(false);
                    isConnectSuccess.set(false);
                    retryCount = 0;
                    connectSsid = null;
                    connectCapabilities = null;
                    connectPassword = null;
                    LogUtils.i("clean connect ap info");
                } else {

                    //超时
                    LogUtils.e("connect ap timeout: " + connectSsid);

                    Bundle b = new Bundle();
                    // Timeout uses 4022, the same code the receiver reports when the retry limit
                    // is reached.
                    b.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4022));
                    callOnFailed(b);
                    isConnectingAp.set(false);
                    isConnectSuccess.set(false);
                    retryCount = 0;
                    connectSsid = null;
                    connectCapabilities = null;
                    connectPassword = null;
                    LogUtils.i("clean connect ap info");
                }
            }

        }
    }

    /**
     * Switches the Wi-Fi radio and waits for the matching WIFI_STATE_CHANGED broadcast.
     */
    final class SetWifiEnabledRequest extends InternalRequest {

        public SetWifiEnabledRequest(InternalHandleInterface handler, RequestCallback<Void> callBack, boolean flag) {
            super(handler);
            // Stored in shared fields on the caller's thread: the receiver compares against
            // targetWifiEnabled and the handler reports to setWifiCallback.
            setWifiCallback = callBack;
            targetWifiEnabled = flag;
        }

        @Override
        protected void runRequest() throws Throwable {
            // Set before setWifiEnabled so the resulting state broadcast counts.
            isSettingWifi.set(true);

            whetherCancelRequest();
            wifiManager.setWifiEnabled(targetWifiEnabled);
            LogUtils.d("start set wifi enabled:" + targetWifiEnabled);
            whetherCancelRequest();
            // Waits up to 30 s; if the state has not changed by then the request reports 4024.
            waitForNextMove(isWifiStateChanged, 30*1000);

            if (isWifiStateChanged.get()) {
                // 成功
                callOnSuccess(null);
                isSettingWifi.set(false);
                // Flags cleared after reporting so the next set request starts from false.
                isWifiStateChanged.set(false);
                LogUtils.d("clean change wifi state info");
            } else {
                // 超时
                Bundle b = new Bundle();
                b.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4024));
                callOnFailed(b);
                isSettingWifi.set(false);
                isWifiStateChanged.set(false);
                LogUtils.d("clean change wifi state info");
            }
        }
    }
}
