package com.branoro.msmartsdk.common.net.network;

import android.net.wifi.WifiInfo;

/**
 * Wi-Fi connection events from NetworkMonitor.
 */
public interface WifiNetworkEventListener {
    void onWifiConnected(WifiInfo wifiInfo);

    void onWifiDisconnected(WifiInfo wifiInfo);
}
