package com.branoro.msmartsdk.common.net.secsmarts.sst;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * The UDP socket of the LAN discovery. Datagrams go as they are: the discovery frames carry no
 * secret, and the security layer's keys (keymanager) are agreed only on device connections.
 */
public class SstDatagramSocket extends DatagramSocket {

    /**
     * Bound to any free local port.
     */
    public SstDatagramSocket() throws SocketException {
        super();
    }

    public SstDatagramSocket(int port) throws SocketException {
        super(port);
    }
}
