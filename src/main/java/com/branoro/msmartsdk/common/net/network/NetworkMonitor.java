package com.branoro.msmartsdk.common.net.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the phone's connectivity once monitoring has started and tells the Wi-Fi listeners when
 * Wi-Fi connects or disconnects.
 */
public class NetworkMonitor {
    private static NetworkMonitor instance;

    private Context context;
    private WifiMonitor wifiMonitor;
    private boolean wifiConnected;
    private final List<WifiNetworkEventListener> wifiListeners = new CopyOnWriteArrayList<>();

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    private NetworkMonitor() {
    }

    /**
     * Only the first call starts monitoring; later calls do nothing.
     */
    public synchronized void startMonitoring(Context context) {
        if (this.context != null || context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        wifiMonitor = new WifiMonitor(this.context);
        wifiConnected = wifiMonitor.isWifiConnected();
        this.context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void registerWifiNetworkEventListener(WifiNetworkEventListener listener) {
        if (listener != null && !wifiListeners.contains(listener)) {
            wifiListeners.add(listener);
        }
    }

    /**
     * Null until monitoring has started.
     */
    public WifiMonitor getWifiMonitor() {
        return wifiMonitor;
    }

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = wifiMonitor.isWifiConnected();
            if (connected == wifiConnected) {
                return;
            }
            wifiConnected = connected;
            for (WifiNetworkEventListener listener : wifiListeners) {
                if (connected) {
                    listener.onWifiConnected(wifiMonitor.getConnectWifiInfo());
                } else {
                    listener.onWifiDisconnected(wifiMonitor.getConnectWifiInfo());
                }
            }
        }
    };
}
