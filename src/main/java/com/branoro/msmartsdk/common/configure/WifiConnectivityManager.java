/*
 * Wraps a WifiConnectivity helper in a process-wide singleton and adds three things on top of it:
 * a repeating Wi-Fi scan loop, a scan-result cache keyed by BSSID, and a connect flow built on
 * both. startScan stores the callback, filter and round count, turns Wi-Fi on if needed, then
 * posts message 1 to a main-looper handler. Each handled message fetches results, refills the
 * cache, decrements the count and reposts itself five seconds later while rounds remain. connect
 * and getConnectedScanResult consult the cache first and fall back to startScan with their own
 * filter, which replaces any scan already running. create must run before getInstance returns
 * anything, and release clears the singleton.
 */
package com.branoro.msmartsdk.common.configure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.CacheScanResult;
import com.branoro.msmartsdk.common.utils.CacheScanResultMap;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiConnectivityManager implements IWifiConnectivityManager {

    /**
     * Set by create and cleared by release, so getInstance returns null outside that window.
     */
    private static WifiConnectivityManager instance;

    private Context context;
    /**
     * Bound to the main looper, so the scan loop's message handling runs on the main thread.
     */
    Handler handler;
    /**
     * Guards message 1, so a round only fetches results while this is true; startScan sets it once
     * Wi-Fi is on, and clearScanState clears it.
     */
    private boolean scanning;
    /**
     * Holds only the latest round's results. connect and getConnectedScanResult read it without
     * scanning.
     */
    CacheScanResultMap scanResultCache;
    /**
     * Rounds still to run. Each completed round decrements it, and the loop reposts only while it
     * stays above zero.
     */
    int remainTimes;
    ScanResultFilter scanFilter;
    RequestCallback<Bundle> scanCallback;

    private WifiConnectivity wifiConnectivity;

    public static WifiConnectivityManager getInstance() {
        return instance;
    }

    /**
     * Returns false only for a null context. A second call keeps the existing instance and its
     * original context yet still returns true.
     */
    public static boolean create(Context context) {
        if (context == null) {
            return false;
        }
        if (instance == null) {
            instance = new WifiConnectivityManager(context);
        }
        return true;
    }

    private WifiConnectivityManager(Context mContext) {
        LogUtils.d("create bind device manager!");

        this.context = mContext;

        // Message 1 is the only handled code, and each one runs one scan round.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1://循环扫描
                        // Drops any other pending copy of message 1 so only one round is queued at
                        // a time.
                        handler.removeMessages(1);
                        LogUtils.i("------handleGetScanResult()------------");

                        if (!scanning) {
                            return;
                        }

                        wifiConnectivity.getScanResult(new RequestCallback<List<ScanResult>>() {
                            @Override
                            public void onComplete(List<ScanResult> message) {
                                List<ScanResult> resultList = message;
                                LogUtils.i("start handle scanResult");
                                // The cache is cleared before refilling, so it reflects only this
                                // round; a result that repeats a BSSID overwrites the earlier
                                // entry.
                                scanResultCache.clear();
                                if (scanFilter != null) {//不为空 则过滤
                                    resultList = scanFilter.filterResults(resultList);
                                }
                                for (ScanResult result : resultList) {
                                    LogUtils.i("scanResult=====" + result.toString());
                                    CacheScanResult cacheScanResult = new CacheScanResult(result);
                                    scanResultCache.put(result.BSSID, cacheScanResult);
                                }
                                // Example with times 5: the rounds leave 4, 3, 2, 1 and 0, and
                                // only the first four repost after 5000 ms. That gives five
                                // fetches spread over about 20 seconds plus scan time, and the
                                // callback sees each count.
                                remainTimes--;
                                if (remainTimes > 0) {
                                    handler.sendEmptyMessageDelayed(1, 5000L);
                                }

                                // Every round is reported, empty or not. After stopScan the
                                // callback is null, so a fetch that finishes late only refreshes
                                // the cache.
                                if (scanCallback != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList("resultList", (ArrayList<ScanResult>) scanResultCache.getList());
                                    bundle.putInt("remainTimes", remainTimes);
                                    scanCallback.onComplete(bundle);
                                } else {
                                    LogUtils.i("mGetScanResultCallBack is null");
                                }
                            }

                            @Override
                            public void onError(MSmartError error) {
                                // Nothing is reposted here, so a failed fetch ends the loop after
                                // reporting the error.
                                Util.callOnFailure(scanCallback, error);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };

        scanResultCache = new CacheScanResultMap();

        wifiConnectivity = new WifiConnectivity();
    }

    @Override
    public boolean isWifiEnabled() {
        return wifiConnectivity.isWifiEnabled();
    }

    @Override
    public void startScan(final RequestCallback<Bundle> callBack, final int times, ScanResultFilter filter) {
        LogUtils.i("-------startScan-----");
        Util.notNull(callBack, "getScanResult callBack");

        // Cancelling first removes queued rounds and the previous callback, so results of an
        // earlier scan cannot reach the new caller.
        stopScan(); //first clear, prevent dirty data
        this.remainTimes = times;
        this.scanFilter = filter;
        this.scanCallback = callBack;
        if (!wifiConnectivity.isWifiEnabled()) {
            LogUtils.i("-------wifi没打开-------");
            // Scanning starts only after Wi-Fi reports enabled. If enabling fails, scanning stays
            // false and the caller gets the error instead.
            wifiConnectivity.setWifiEnabled(true, new RequestCallback<Void>() {
                @Override
                public void onComplete(Void message) {
                    scanning = true;
                    LogUtils.i("-------wifi打开成功！-------");
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError(MSmartError error) {
                    LogUtils.i("-------wifi打开失败！-------");
                    callBack.onError(error);
                }
            });
        } else {
            LogUtils.i("-------wifi打开-------");
            scanning = true;
            handler.sendEmptyMessage(1);
        }
    }


    @Override
    public void stopScan() {
        LogUtils.d("start stop scan AP");
        // Only the scan loop state is cleared; the cache keeps the last round's results.
        clearScanState();
    }

    @Override
    public void setWifiEnabled(boolean enable, RequestCallback<Void> callBack) {
        wifiConnectivity.setWifiEnabled(enable, callBack);
    }

    @Override
    public boolean isScanResultEncrypt(ScanResult result) {
        return wifiConnectivity.isScanResultEncrypt(result);
    }

    @Override
    public boolean isPasswordConformToTheFormat(ScanResult result, String password) {
        return wifiConnectivity.isPasswordConformToTheFormat(result, password);
    }

    @Override
    public void connect(final String ssid, final String password, final String capabilities, boolean reconnect, final RequestCallback<Bundle> callBack) {
        Util.notNull(callBack, "connectAP callBack");
        // A null SSID or password fails fast with code 4025, and Wi-Fi being off fails with 4017,
        // before any cache lookup or scan.
        if (ssid == null || password == null) {
            LogUtils.e("connectAP failed : " + Code.getCodeMessage(4025));
            Util.callOnFailure(callBack, 4025);
            return;
        }
        if (!isWifiEnabled()) {
            LogUtils.e("connectAP failed : " + Code.getCodeMessage(4017));
            Util.callOnFailure(callBack, 4017);
            return;
        }


        ScanResult resultBestLevel = null;//寻找的最佳signal

        // The filter carries one SSID rule and is reused for the connected-network check, the
        // cache lookup and the fallback scan.
        ScanResultFilter filter = new ScanResultFilter();
        filter.addRules("SSID", ssid);


        // When already connected and reconnect is false, the current connection is matched against
        // the filter rules. A match plus a matching cached result reports that result's ssid and
        // capabilities without touching the connection.
        if (!reconnect && isWifiConnected()) { //已有连接 且不需要重新连接
            LogUtils.i("no need to reconnect,start compare connectInfo");
            WifiInfo info = wifiConnectivity.getConnectInfo();
            HashMap<String, List<String>> map = filter.getRules();
            for (String key : map.keySet()) {
                if (key.equals("BSSID")) {
                    for (String bssid : map.get(key)) {
                        if (bssid.equals(info.getBSSID())) {
                            LogUtils.i("has already connected bssid : " + bssid);
                            resultBestLevel = Util.getMaxLevel(filter.filterResults(scanResultCache.getList())); //从结果里寻找最佳signal

                            if (resultBestLevel != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("ssid", resultBestLevel.SSID);
                                bundle.putString("capabilities", resultBestLevel.capabilities);
                                callBack.onComplete(bundle);
                                return;
                            }
                            // Leaves only the inner loop. The remaining rule keys are still
                            // checked, and the flow falls through to the cache and scan steps.
                            break;
                        }
                    }

                } else if (key.equals("SSID")) {
                    for (String rule_ssid : map.get(key)) {
                        if (rule_ssid.equals(Util.getSSIDFromWifiInfo(info))) {
                            LogUtils.i("has already connected ssid : " + rule_ssid);
                            resultBestLevel = Util.getMaxLevel(filter.filterResults(scanResultCache.getList())); //从结果里寻找最佳signal

                            if (resultBestLevel != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("ssid", resultBestLevel.SSID);
                                bundle.putString("capabilities", resultBestLevel.capabilities);
                                callBack.onComplete(bundle);
                                return;
                            }
                            break;
                        }
                    }
                }
            }
        }

        // A valid cache with a matching entry connects at once to the entry chosen by
        // Util.getMaxLevel, skipping a new scan.
        if (resultBestLevel == null && scanResultCache.isCacheValid()) {
            LogUtils.i("connectAP : cache is valid");

            ScanResult result = Util.getMaxLevel(filter.filterResults(scanResultCache.getList())); //从结果里寻找最佳signal
            if (result != null) {
                LogUtils.i("connectAP : find scanResult in cache");
                connectToAp(result.SSID, password, result.capabilities, false, callBack);
                return;
            }
        }

        // Falls back to up to five scan rounds with the SSID filter. The first non-empty round
        // stops the loop and connects to the entry chosen by Util.getMaxLevel.
        LogUtils.i("start to find scanResult for connect");


        //start scan and wait
        startScan(new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle resultBundle) {

                List<ScanResult> resultList = resultBundle.getParcelableArrayList("resultList");
                int times = resultBundle.getInt("remainTimes");

                LogUtils.i("find ap success!!!!!!!");
                for (ScanResult result : resultList) {
                    LogUtils.i("------收到的结果----" + result.SSID);
                }
                if (resultList.size() > 0) {
                    LogUtils.i("find ap success  times= " + times);
                    //find then stop
                    WifiConnectivityManager.this.stopScan();

                    //connect only one
                    ScanResult result = Util.getMaxLevel(resultList); //从结果里寻找最佳signal

                    WifiConnectivityManager.this.connectToAp(result.SSID, password, result.capabilities, false, callBack);
                } else {
                    LogUtils.i("find ap failed  times= " + times);
                    // Only the last round, with 0 remaining, ends the search on an empty result.
                    // If capabilities were given, connectToAp is tried as a hidden network with
                    // autoConnect true; otherwise code 4018 is reported. Earlier empty rounds just
                    // wait for the next one.
                    if (times <= 0) {
                        WifiConnectivityManager.this.stopScan();
                        if (!TextUtils.isEmpty(capabilities)) {
                            LogUtils.i("start connect hidden AP");
                            WifiConnectivityManager.this.connectToAp(ssid, password, capabilities, true, callBack);
                        } else {
                            Util.callOnFailure(callBack, 4018);
                        }
                    }
                }
            }

            @Override
            public void onError(MSmartError error) {
                // A scan failure does not fail the call; it falls back to connecting with the
                // caller's own ssid and capabilities.
                LogUtils.i("find ap 失败!!!!!!!");
                //try connecting directly
                WifiConnectivityManager.this.connectToAp(ssid, password, capabilities, false, callBack);
            }
        }, 5, filter);
    }

    @Override
    public void getConnectedScanResult(final RequestCallback<ScanResult> callBack) {
        Util.notNull(callBack, "getConnectedScanResult callBack");

        // Without current connection info the call fails with 4023; otherwise the current BSSID
        // becomes the lookup key.
        final WifiInfo connectInfo = wifiConnectivity.getConnectInfo();
        if (connectInfo == null) {
            LogUtils.e("get connected scanResult failed :" + Code.getCodeMessage(4023));
            Util.callOnFailure(callBack, 4023);
        } else {
            LogUtils.d("start get connected scanResult");
            ScanResultFilter filter = new ScanResultFilter();
            filter.addRules("BSSID", connectInfo.getBSSID());

            //if cache valid, return
            if (scanResultCache.isCacheValid()) {
                LogUtils.d("cache valid");

                // A cache hit returns the first match. A miss falls through to a one-round scan
                // with the same BSSID filter.
                List<ScanResult> result = filter.filterResults(scanResultCache.getList());
                if (result.size() > 0) {
                    callBack.onComplete(result.get(0));
                    return;
                }

            }

            startScan(new RequestCallback<Bundle>() {
                @Override
                public void onComplete(Bundle message) {
                    List<ScanResult> resultList = message.getParcelableArrayList("resultList");
                    // With a single round, an empty or missing list ends the call with 4023 rather
                    // than waiting for more results.
                    if (resultList == null || resultList.isEmpty()) {
                        LogUtils.e("get connected scanResult failed :" + Code.getCodeMessage(4023));
                        Util.callOnFailure(callBack, 4023);
                        return;
                    }
                    LogUtils.d("get connected scanResult success : " + Util.covertScanResultToString(resultList.get(0)));
                    callBack.onComplete(resultList.get(0));
                }

                @Override
                public void onError(MSmartError error) {
                    LogUtils.e("get connected scanResult failed :" + error.toString());
                    callBack.onError(error);
                }
            }, 1, filter);
        }
    }

    @Override
    public WifiInfo getConnectWifiInfo() {
        return wifiConnectivity.getConnectInfo();
    }

    @Override
    public boolean isWifiConnected() {
        return wifiConnectivity.isWifiConnected();
    }


    @Override
    public void requestMulticastLock() {
        wifiConnectivity.requestMulticastLock();
    }

    @Override
    public void releaseMulticastLock() {
        wifiConnectivity.releaseMulticastLock();
    }

    /**
     * Passes the result or error through unchanged. autoConnect is true only on the hidden-network
     * path in connect.
     */
    private void connectToAp(final String SSID, final String password, final String capabilities, boolean autoConnect, final RequestCallback<Bundle> callBack) {
        wifiConnectivity.connectAP(SSID, password, capabilities, autoConnect, new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle message) {
                Bundle bundle = message;
                callBack.onComplete(bundle);
            }

            @Override
            public void onError(MSmartError error) {
                callBack.onError(error);
            }
        });
    }

    @Override
    public void release() {
        // reset runs first, while wifiConnectivity is still set. Once the instance is cleared, a
        // new create call builds a fresh manager.
        reset(null);
        wifiConnectivity = null;
        instance = null;
        LogUtils.d("release");
    }

    @Override
    public void reset(RequestCallback<Void> callBack) {
        wifiConnectivity.reset(null);

        // Cancels every pending handler message, not just scan rounds, then clears scan state; the
        // cache is left as it is.
        handler.removeCallbacksAndMessages(null);
        clearScanState();

        LogUtils.d("all info has been cleaned");

        // release passes a null callBack here.
        Util.callOnSuccess(callBack, null);
        LogUtils.d("reset");
    }

    /**
     * Shared by stopScan and reset. Zeroing remainTimes and nulling scanCallback means a fetch
     * that completes later neither reposts nor reports.
     */
    private void clearScanState() {
        handler.removeCallbacksAndMessages(null);
        scanning = false;
        scanCallback = null;
        remainTimes = 0;
        scanFilter = null;
        LogUtils.d("clean get scanResult info");
    }

    /**
     * check the network available status
     *
     * @param context Context
     */
    public static boolean isNetAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is available, whatever its transport, so the
        // check is not limited to Wi-Fi.
        return networkInfo != null && networkInfo.isAvailable();
    }

}
