package com.branoro.msmartsdk.common.net.socket;

/**
 * Takes one complete frame read from a channel; returns 0 when it was handled.
 */
public interface IReceiver {
    int onReceive(byte[] packet);
}
