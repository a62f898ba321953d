/*
 * Contract for starting a multicast send with an SSID, a password and a random code, and for
 * stopping it.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.net.RequestCallback;

public interface IMLCManager {

    public void startSendMulticast(String ssid,String password,byte[] randomCode,RequestCallback<Void> callback);

    /**
     * mc 发包停止
     */
    public void stopSendMulticast();

}
