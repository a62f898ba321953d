package com.branoro.msmartsdk.common.net.socket;

/**
 * A LAN channel to a host and port. The int results are 0 for success.
 */
public interface Channel {
    int init(String ip, int port);

    int uninit();

    int send(byte[] bytes);

    int receive(int soTimeOut);

    boolean isOk();

    void setReceiver(IReceiver receiver);
}
