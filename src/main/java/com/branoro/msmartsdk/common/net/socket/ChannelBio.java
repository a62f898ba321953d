package com.branoro.msmartsdk.common.net.socket;

/**
 * Base of the blocking-I/O channels. init keeps the host and port and starts one daemon thread
 * that calls receive while the channel is open, so received frames reach the receiver without
 * the caller reading; uninit stops it.
 */
public abstract class ChannelBio implements Channel {
    private static final int RECEIVE_TIMEOUT = 1000;

    protected String mHost;
    protected int mPort;
    protected IReceiver mReceiver;
    private volatile Thread receiveThread;

    @Override
    public int init(String ip, int port) {
        mHost = ip;
        mPort = port;
        startReceiving();
        return 0;
    }

    @Override
    public int uninit() {
        Thread thread = receiveThread;
        receiveThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
        }
        return 0;
    }

    @Override
    public void setReceiver(IReceiver receiver) {
        mReceiver = receiver;
    }

    public boolean match(String host, int port) {
        return host != null && host.equals(mHost) && port == mPort;
    }

    private synchronized void startReceiving() {
        if (receiveThread != null) {
            return;
        }
        Thread thread = new Thread(getClass().getSimpleName()) {
            @Override
            public void run() {
                while (receiveThread == this) {
                    if (isOk()) {
                        receive(RECEIVE_TIMEOUT);
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        };
        thread.setDaemon(true);
        receiveThread = thread;
        thread.start();
    }
}
