package com.branoro.msmartsdk.common.configure;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.branoro.msmartsdk.common.interfaces.IReset;
import com.branoro.msmartsdk.common.net.RequestCallback;

import java.util.List;

/**
 * The phone's Wi-Fi: state, scans and joining access points (WifiConnectivity).
 */
public interface IWifiConnectivity extends IReset {
    boolean isWifiEnabled();

    WifiInfo getConnectInfo();

    void connectAP(String ssid, String password, String capabilities, boolean flag, RequestCallback<Bundle> callBack);

    void getScanResult(RequestCallback<List<ScanResult>> callBack);

    void setWifiEnabled(boolean flag, RequestCallback<Void> callBack);

    boolean isScanResultEncrypt(ScanResult scanResult);

    boolean isPasswordConformToTheFormat(ScanResult scanResult, String password);

    boolean isWifiConnected();

    void requestMulticastLock();

    void releaseMulticastLock();

    void release();
}
