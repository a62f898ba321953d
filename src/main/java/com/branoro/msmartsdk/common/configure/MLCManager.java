package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.third.configure.msc.MSCManager;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Multicasts the router's SSID and password to a device waiting for setup (MSCManager's packets)
 * together with a random code, so that the device which took them can be told apart by the code
 * it puts in its discovery answer. The code goes as packets to 226.48.&lt;byte 1&gt;.&lt;byte 0&gt;
 * (the same port scheme as MSCManager) every 100 ms until stopped.
 */
public class MLCManager implements IMLCManager {
    private final MSCManager mscManager = new MSCManager();
    private final InternalClient client = new InternalClient(true);

    /**
     * The callback hears only of failures: sending goes on until stopSendMulticast.
     */
    @Override
    public void startSendMulticast(String ssid, String password, final byte[] randomCode, final RequestCallback callback) {
        stopSendMulticast();
        mscManager.startSendMulticast(ssid, password, "", callback);
        client.execute(MSmartSDK.getInstance().getAppContext(), new InternalRequest(new InternalAsyncHandle() {
            @Override
            public void onSuccess(Bundle bundle) {
            }

            @Override
            public void onFailure(Bundle bundle) {
                Util.callOnFailure(callback, (MSmartError) bundle.getSerializable(Code.BUNDLE_KEY_ERROR));
            }
        }) {
            @Override
            protected void runRequest() throws Throwable {
                MulticastSocket socket = new MulticastSocket();
                try {
                    InetAddress address = InetAddress.getByName("226.48." + (randomCode[1] & 0xff) + "." + (randomCode[0] & 0xff));
                    byte[] data = "a".getBytes();
                    AtomicBoolean never = new AtomicBoolean();
                    while (!isCancelled()) {
                        socket.send(new DatagramPacket(data, data.length, address, 5500));
                        waitForNextMove(never, 100);
                    }
                } finally {
                    socket.close();
                }
            }
        });
    }

    @Override
    public void stopSendMulticast() {
        mscManager.stopSendMulticast();
        client.cancelAllRequests();
    }
}
