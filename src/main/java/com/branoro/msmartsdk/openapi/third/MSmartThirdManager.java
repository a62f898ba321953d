package com.branoro.msmartsdk.openapi.third;

import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

/**
 * The SDK's entry points for third-party apps: cloud token and device calls, device
 * configuration (AP mode, MSC multicast) and QR code helpers.
 */
public interface MSmartThirdManager {
    void requestToken(String thirdUid, MSmartMapListener callback);

    void bindDevice(String thirdUid, String routerSSID, String routerCapabilities, String qrCode,
                    String accessToken, MSmartMapListener callback, MSmartStatusNotifyListener statusListener);

    void bindDeviceNoActive(String thirdUid, String routerSSID, String routerCapabilities, String qrCode,
                            MSmartMapListener callback, MSmartStatusNotifyListener statusListener);

    void stopBindDevice(MSmartListener listener);

    void requestModel(String acName, String accessToken, MSmartMapListener callback);

    String getModeByQRCode(String url);

    void configureDevice(String thirdUid, String userId, String accessToken, String qrCode,
                         MSmartMapListener callback, MSmartStatusNotifyListener statusListener);

    void activeDevice(String accessToken, String qrCode, MSmartMapListener callback);

    void activeDeviceBySN(String accessToken, String sn, MSmartMapListener callback);

    String getSSIDFromQRCode(String qrCode);

    int getConfigureTypeByQRCode(String qrCode);

    String getQRCodeFromSSID(String ssid);

    void configureMscDevice(String deviceSSID, String routerSSID, String routerPassword, String secretKey,
                            MSmartMapListener callback, MSmartStatusNotifyListener statusListener);

    void stopConfigureMscDevice();

    void startSendMSC(String deviceSSID, String routerSSID, String routerPassword,
                      MSmartMapListener callback, MSmartStatusNotifyListener statusListener);

    void stopSendMSC();

    void getDeviceIdBySN(String accessToken, String sn, String appId, MSmartMapListener callback);

    void requestDeviceAuth(String appId, String sn, MSmartMapListener callback);
}
