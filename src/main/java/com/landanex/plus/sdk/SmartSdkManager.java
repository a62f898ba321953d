package com.landanex.plus.sdk;

import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

/**
 * The app's way into the appliance SDK (initialised by the Application): putting a device on the
 * home Wi-Fi by multicast (MSC) and getting its cloud authorisation.
 */
public class SmartSdkManager {
    private static SmartSdkManager instance;

    public static synchronized SmartSdkManager getInstance() {
        if (instance == null) {
            instance = new SmartSdkManager();
        }
        return instance;
    }

    /**
     * Sends the router's SSID and password to the device whose access point is deviceSsid; on
     * success the map holds the device's "deviceSN".
     */
    public void configureDevice(String deviceSsid, String routerSsid, String routerPassword,
                                MSmartMapListener callback, MSmartStatusNotifyListener statusListener) {
        MSmartSDK.getInstance().getThirdManager()
                .startSendMSC(deviceSsid, routerSsid, routerPassword, callback, statusListener);
    }

    /**
     * Asks the cloud for the device's "openId".
     */
    public void requestDeviceAuth(String appId, String sn, MSmartMapListener callback) {
        MSmartSDK.getInstance().getThirdManager().requestDeviceAuth(appId, sn, callback);
    }

    /**
     * Stops a running configureDevice.
     */
    public void cancelConfig() {
        MSmartSDK.getInstance().getThirdManager().stopSendMSC();
    }
}
