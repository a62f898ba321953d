package com.branoro.msmartsdk.common.net.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.branoro.msmartsdk.common.utils.WifiSecurityType;

import java.util.List;

/**
 * The phone's Wi-Fi: its connection and joining an access point.
 */
public class WifiMonitor {

    /**
     * Security of an access point, as read from its capabilities string.
     */
    public enum SecurityType {
        OPEN, WEP, WPA
    }

    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;

    WifiMonitor(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isWifiConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public boolean enableWifi() {
        return wifiManager.setWifiEnabled(true);
    }

    public boolean disableWifi() {
        return wifiManager.setWifiEnabled(false);
    }

    /** Asks for a scan; the results come with WifiManager.SCAN_RESULTS_AVAILABLE_ACTION. */
    public boolean startScanWifiAccessPoint() {
        return wifiManager.startScan();
    }

    public List<ScanResult> getScanResultList() {
        return wifiManager.getScanResults();
    }

    public WifiInfo getConnectWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * e.g. "[WPA2-PSK-CCMP][ESS]" gives WPA.
     */
    public SecurityType parseCapability(String capabilities) {
        return SecurityType.valueOf(WifiSecurityType.getScanResultSecurity(capabilities).name());
    }

    /**
     * Adds the network (the password is the bundle's "password") and asks to join it. Returns the
     * network id, or -1 when it could not be added or enabled; the join itself is reported by the
     * system's connectivity broadcasts.
     */
    public int connectWifiAccessPoint(String ssid, SecurityType securityType, Bundle bundle) {
        String password = bundle == null ? null : bundle.getString("password");
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (securityType) {
            case WPA:
                config.preSharedKey = "\"" + password + "\"";
                break;
            case WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                // 10 or 26 hex digits are a hex key, other keys are ASCII and quoted
                config.wepKeys[0] = password != null && password.matches("^([0-9A-Fa-f]{10}|[0-9A-Fa-f]{26})$")
                        ? password : "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        int networkId = wifiManager.addNetwork(config);
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            return -1;
        }
        return networkId;
    }
}
