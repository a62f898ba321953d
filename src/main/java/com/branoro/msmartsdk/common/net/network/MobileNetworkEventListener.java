/*
 * Callback contract for network connect and disconnect events, each passing the affected
 * NetworkInfo.
 */
package com.branoro.msmartsdk.common.net.network;

import android.net.NetworkInfo;

/**
 * 移动网络事件监听接口
 */
public interface MobileNetworkEventListener {

    void onNetworkConnected(NetworkInfo networkInfo);

    void onNetworkDisconnected(NetworkInfo networkInfo);
}
