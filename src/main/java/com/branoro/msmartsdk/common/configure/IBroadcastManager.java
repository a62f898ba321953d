/*
 * Contract for LAN device discovery: start and stop a repeating UDP broadcast scan, and register
 * callbacks that receive discovered devices each round or for a single lookup, with removal by
 * callback.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.socket.IResult;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;

public interface IBroadcastManager extends IResult {

    /**
     * 发送udp广播扫描设备
     */
    void startScan();
    /**
     * Ends the repeating scan started by startScan.
     */
    void stopScan();

    void registerListenerByTimeout(int timeOut, RequestCallback<Bundle> callback,BroadcastFilter broadcastFilter);

    /**
     * 以频率的方式监听设备
     * @param remainTimes 继续监听的次数
     */
    void registerListenerByPeriod(int remainTimes, RequestCallback<Bundle> callback,BroadcastFilter broadcastFilter);

    /**
     * 注销监听
     */
    void unregisterListener(RequestCallback<Bundle> callback);

    /**
     * 立即查询设备
     * @param filter 依据filter过滤部分设备
     */
    void findDeviceImmediately(RequestCallback<Bundle> callback, BroadcastFilter filter);

}
