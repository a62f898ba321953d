/*
 * Callback contract for connect, disconnect and change events; a change passes both the previous
 * and the new NetworkInfo.
 */
package com.branoro.msmartsdk.common.net.network;

import android.net.NetworkInfo;

/**
 * 网络事件接口
 */
public interface NetworkEventListener {

    void onNetworkConnected(NetworkInfo networkInfo);

    void onNetworkDisconnected(NetworkInfo networkInfo);

    void onNetworkChanged(NetworkInfo lastNetworkInfo, NetworkInfo newNetworkInfo);
}
