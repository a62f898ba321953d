package com.branoro.msmartsdk.common.configure;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.branoro.msmartsdk.common.interfaces.IReset;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;

/**
 * Wi-Fi for the configuration flows: repeated scans with a cache, and connecting by SSID
 * (WifiConnectivityManager).
 */
public interface IWifiConnectivityManager extends IReset {
    boolean isWifiEnabled();

    void startScan(RequestCallback<Bundle> callBack, int times, ScanResultFilter filter);

    void stopScan();

    void setWifiEnabled(boolean enable, RequestCallback<Void> callBack);

    boolean isScanResultEncrypt(ScanResult result);

    boolean isPasswordConformToTheFormat(ScanResult result, String password);

    void connect(String ssid, String password, String capabilities, boolean reconnect, RequestCallback<Bundle> callBack);

    void getConnectedScanResult(RequestCallback<ScanResult> callBack);

    WifiInfo getConnectWifiInfo();

    boolean isWifiConnected();

    void requestMulticastLock();

    void releaseMulticastLock();

    void release();
}
