/*
 * Declares a bind contract that starts configuration from Wi-Fi credentials, security type, target
 * SSID and current SSID, reporting through a Bundle callback; it extends IReset.
 */
package com.branoro.msmartsdk.middleware.third.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.interfaces.IReset;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * @Description: 绑定设备
 */

public interface IBindDevice extends IReset {
    void startConfigure(String ssid, String password, String securityCapabilities, String targetSSID, String curSSID, RequestCallback<Bundle> callback);
}
