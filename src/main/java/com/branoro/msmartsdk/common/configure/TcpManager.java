package com.branoro.msmartsdk.common.configure;

import android.content.Context;
import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.interfaces.IReset;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.MessageManager;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Sends one message to a device over TCP and waits for its reply: the message of the request's
 * type with the top bit set and the same message id. Replies (Code.BUNDLE_KEY_DATA, a
 * DataMessageAppliances) and errors reach the callback on the main thread: 4007 when the device
 * cannot be reached, 4008 when no reply comes in time.
 */
public class TcpManager implements IReset {
    private static TcpManager instance;

    private final Context context;
    private final InternalClient client = new InternalClient(false);

    public static TcpManager getInstance() {
        return instance;
    }

    /**
     * Returns false for a null context; an existing instance is kept.
     */
    public static boolean create(Context context) {
        if (context == null) {
            return false;
        }
        if (instance == null) {
            instance = new TcpManager(context);
        }
        return true;
    }

    private TcpManager(Context context) {
        this.context = context;
    }

    /**
     * @param timeout milliseconds for connecting and for the reply
     */
    public void send(String ip, int port, int timeout, DataMessageAppliances message, final RequestCallback<Bundle> callback) {
        client.execute(context, new SendRequest(new InternalAsyncHandle() {
            @Override
            public void onSuccess(Bundle bundle) {
                Util.callOnSuccess(callback, bundle);
            }

            @Override
            public void onFailure(Bundle bundle) {
                Util.callOnFailure(callback, (MSmartError) bundle.getSerializable(Code.BUNDLE_KEY_ERROR));
            }
        }, ip, port, timeout, message));
    }

    /**
     * Drops the messages still waiting for a reply; their callbacks are not called.
     */
    @Override
    public void reset(RequestCallback<Void> callback) {
        client.cancelAllRequests();
        Util.callOnSuccess(callback, null);
    }

    final class SendRequest extends InternalRequest {
        private final String ip;
        private final int port;
        private final int timeout;
        private final DataMessageAppliances message;

        SendRequest(InternalHandleInterface handler, String ip, int port, int timeout, DataMessageAppliances message) {
            super(handler);
            this.ip = ip;
            this.port = port;
            this.timeout = timeout;
            this.message = message;
        }

        @Override
        protected void runRequest() throws Throwable {
            byte[] frame = Util.parcel(message, true);
            short replyType = (short) (message.mMessageType | 0x8000);
            Socket socket = new Socket();
            try {
                long end = System.currentTimeMillis() + timeout;
                try {
                    socket.connect(new InetSocketAddress(ip, port), timeout);
                    OutputStream out = socket.getOutputStream();
                    out.write(frame);
                    out.flush();
                } catch (Exception e) {
                    LogUtils.e("TcpManager", "send to " + ip + ":" + port + " failed : " + e);
                    fail(Code.ERROR_CHANNEL_INVALID);
                    return;
                }
                LogUtils.d("TcpManager", "send : " + Util.bytesToSpaceHexString(frame));
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                while (true) {
                    whetherCancelRequest();
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    socket.setSoTimeout((int) Math.min(left, 500));
                    int read;
                    try {
                        read = in.read(buffer);
                    } catch (SocketTimeoutException e) {
                        continue;
                    }
                    if (read < 0) {
                        break;
                    }
                    received.write(buffer, 0, read);
                    byte[] bytes = received.toByteArray();
                    int begin = MessageManager.GetMessageHeader(bytes);
                    while (begin >= 0) {
                        byte[] rest = Arrays.copyOfRange(bytes, begin, bytes.length);
                        int length = MessageManager.GetMessageLength(rest) & 0xffff;
                        if (rest.length < 4 || rest.length < length) {
                            break;
                        }
                        DataMessageAppliances reply = Util.parse(Arrays.copyOf(rest, length));
                        if (reply != null && reply.mMessageType == replyType && reply.mMessageId == message.mMessageId) {
                            LogUtils.d("TcpManager", "receive : " + reply);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Code.BUNDLE_KEY_DATA, reply);
                            callOnSuccess(bundle);
                            return;
                        }
                        bytes = Arrays.copyOfRange(rest, Math.max(length, 2), rest.length);
                        begin = MessageManager.GetMessageHeader(bytes);
                    }
                    received.reset();
                    received.write(bytes, 0, bytes.length);
                }
                fail(Code.ERROR_TCP_SEND_TIMEOUT);
            } finally {
                socket.close();
            }
        }

        private void fail(int code) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(code));
            callOnFailed(bundle);
        }
    }
}
