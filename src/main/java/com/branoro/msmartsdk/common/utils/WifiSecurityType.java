package com.branoro.msmartsdk.common.utils;

import android.net.wifi.ScanResult;

/**
 * Security of a Wi-Fi network. The ordinal is the encryption mode written to a device in its
 * Wi-Fi configuration (0 open, 1 WEP, 2 WPA/WPA2).
 */
public enum WifiSecurityType {
    OPEN, WEP, WPA;

    /**
     * From a capabilities string such as "[WPA2-PSK-CCMP][ESS]"; null or empty is open.
     */
    public static WifiSecurityType getScanResultSecurity(String capabilities) {
        if (capabilities == null) {
            return OPEN;
        }
        if (capabilities.contains("WPA")) {
            return WPA;
        }
        if (capabilities.contains("WEP")) {
            return WEP;
        }
        return OPEN;
    }

    public static WifiSecurityType getScanResultSecurity(ScanResult scanResult) {
        return getScanResultSecurity(scanResult.capabilities);
    }
}
