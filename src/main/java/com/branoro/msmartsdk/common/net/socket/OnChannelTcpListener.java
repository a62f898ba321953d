package com.branoro.msmartsdk.common.net.socket;

/**
 * Told when a device's TCP channel connects and disconnects.
 */
public interface OnChannelTcpListener {
    void onConnected(String sn, String ip, int port);

    void onDisconnected(String sn, String ip, int port);
}
