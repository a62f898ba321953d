package com.branoro.msmartsdk.middleware.third.configure.msc;

import com.branoro.msmartsdk.common.interfaces.IReset;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * Group package send command.
 */
public interface IMSCManager extends IReset {

    /**
     * 发送MSC组播
     *
     * @param ssid
     * @param password
     * @param bssid
     * @param callback
     */
    void startSendMulticast(String ssid, String password,String bssid, RequestCallback<Void> callback);

    /**
     * 停止MSC组播
     */
    void stopSendMulticast();

}
