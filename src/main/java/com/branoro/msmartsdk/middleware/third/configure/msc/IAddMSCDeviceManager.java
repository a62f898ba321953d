package com.branoro.msmartsdk.middleware.third.configure.msc;

import android.os.Bundle;

import com.branoro.msmartsdk.common.interfaces.IReset;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * Both forms report progress through repeated onComplete calls with a Bundle. isFinished is true
 * only in the last one, and a failure ends the run.
 */
public interface IAddMSCDeviceManager extends IReset {

    /**
     * start add MSC device
     *
     * @param ssid           SSID of device.
     * @param routerSsid       SSID of router AP.
     * @param routerPassword   Password of router AP.
     * @param callback         Callback of the progress.
     */
    void startConfigure(String ssid, String routerSsid, String routerPassword, RequestCallback<Bundle> callback);

    /**
     * start add MSC device
     *
     * @param ssid           SSID of device.
     * @param routerSsid     SSID of router AP.
     * @param routerPassword   Password of router AP.
     * @param routerBssid     BSSID of router AP.
     * @param callback         Callback of the progress.
     */
    void startConfigure(String ssid, String routerSsid, String routerPassword, String routerBssid, RequestCallback<Bundle> callback);

}
