package com.branoro.msmartsdk.common.net.secsmarts.keymanager;

/**
 * The home Wi-Fi's name and password, from which the default key agreement derives its key.
 */
public class SstWifiInfo {
    private final String ssid;
    private final String password;

    public SstWifiInfo(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
