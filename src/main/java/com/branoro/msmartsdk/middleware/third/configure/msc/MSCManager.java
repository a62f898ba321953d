/*
 * Broadcasts Wi-Fi credentials by encoding them in multicast group addresses. Each packet goes to
 * 226.t.a.b: the second octet tags what the packet carries, the last two octets carry two data
 * bytes, and the payload is always the single byte of "a". startSendMulticast checks its input,
 * cancels any running send, and hands a SendMSCTask to the InternalClient. The task repeats a
 * fixed cycle until stopSendMulticast or reset cancels all requests: BSSID, password length,
 * password bytes, password CRC, BSSID, SSID length, SSID bytes, SSID CRC. The password can be
 * AES-encrypted first, and the task takes the multicast lock when it starts and releases it when
 * it is cancelled.
 */
package com.branoro.msmartsdk.middleware.third.configure.msc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.InternalAsyncHandle;
import com.branoro.msmartsdk.common.configure.InternalClient;
import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.configure.InternalRequest;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * One InternalClient is shared across calls, so cancelAllRequests in stopSendMulticast or reset
 * ends whatever send task is running.
 */
public class MSCManager implements IMSCManager {

    private Context appContext;
    private InternalClient client;

    public MSCManager() {
        this.appContext = MSmartSDK.getInstance().getAppContext();
        this.client = new InternalClient(true);
    }

	/**
	 * Computes a 16-bit CRC, most significant bit first, with polynomial 0x1021 and initial value
	 * 0 over the first len bytes. For the single byte 0x01, the shifts move 0x0100 up to 0x8000,
	 * and the last shift gives 0x10000 ^ 0x1021, so the result is 0x1021.
	 */
	private static int crc16(byte bytes[], int len) {
		int crc = 0;
		for (int i = 0; i < len; i++) {
			// A negative byte sign-extends here, but that only sets bits above bit 15, which never
			// reach the 0x8000 test and are masked off on return.
			crc ^= bytes[i] << 8;
			for (int j = 0; j < 8; j++) {
				if ((crc & 0x8000) != 0)
					crc = (crc << 1) ^ 0x1021;
				else
					crc = crc << 1;
			}
		}

		// crc can grow past 16 bits during the shifts; only the low 16 bits are returned.
		return (crc & 0xffff);
	}

    /**
     * send msc
     * @param password wifi密码，aesKey非空时用其加密
     * @param aesKey  不加密直接传“”，加密传16位字符串
     */
    @Override
    public void startSendMulticast(String ssid, String password, String aesKey, final RequestCallback<Void> callBack) {
        // callBack is required because it is the only channel through which failures are reported.
        Util.notNull(callBack, "startSendMulticast callBack");

        // ssid must be non-empty, and password non-null (empty is allowed). aesKey must be empty
        // for plain text or exactly 16 characters for AES. Anything else reports error 4068
        // without starting a task.
        if (TextUtils.isEmpty(ssid) || (password == null) || !(aesKey.length() == 16 || aesKey.length() == 0)) {
            LogUtils.e("MSCManager", "start send msc failed : " + Code.getCodeMessage(4068));
            callBack.onError(new MSmartError(4068));
            return;
        }

        // Cancels any earlier send first, so only one task broadcasts at a time.
        stopSendMulticast();
        client.execute(appContext, new SendMSCTask(ssid, password, aesKey, new InternalAsyncHandle() {
            @Override
            public final void onStart() {
                super.onStart();
                // The multicast lock is taken when the task starts and released only in onCancel,
                // so it is held for the whole broadcast.
                WifiConnectivityManager.getInstance().requestMulticastLock();

                LogUtils.i("MSCManager", "send multicast started!");
            }

            @Override
            public final void onCancel() {
                super.onCancel();
                WifiConnectivityManager.getInstance().releaseMulticastLock();

                LogUtils.i("MSCManager", "send multicast has been cancelled!");
            }

            @Override
            public final void onSuccess(Bundle bundle) {
                LogUtils.i("MSCManager", "send multicast Success!");
            }

            @Override
            public final void onFailure(Bundle bundle) {
                // Expects the failing task to have put an MSmartError under Code.BUNDLE_KEY_ERROR.
                MSmartError error = (MSmartError) bundle.getSerializable(Code.BUNDLE_KEY_ERROR);
                Util.callOnFailure(callBack, error);
                LogUtils.e("MSCManager", "send multicast failed : " + error.toString());
            }
        }));

        LogUtils.d("MSCManager", "start send msc : ssid = " + ssid);
    }

    @Override
    public void stopSendMulticast() {
        // Cancels every request on the shared client; the send loop stops when runRequest next
        // sees isCancelled().
        client.cancelAllRequests();

        LogUtils.i("MSCManager", "stop send multicast");
    }

    /**
     * Encrypts src with AES in ECB mode with PKCS5 padding, so the output length is the next
     * multiple of 16 above the input length. A 10-byte password gives 16 bytes, and a 16-byte
     * password gives 32. Any crypto error is logged and null is returned.
     */
    private static byte[] encryptAes(byte[] key, byte[] src) {
        byte[] cipherText = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            cipherText = cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("MSCManager", e.toString());
        } catch (NoSuchPaddingException e) {
            LogUtils.e("MSCManager", e.toString());
        } catch (InvalidKeyException e) {
            LogUtils.e("MSCManager", e.toString());
        } catch (IllegalBlockSizeException e) {
            LogUtils.e("MSCManager", e.toString());
        } catch (IllegalStateException e) {
            LogUtils.e("MSCManager", e.toString());
        } catch (BadPaddingException e) {
            LogUtils.e("MSCManager", e.toString());
        }
        return cipherText;
    }

    @Override
    public void reset(RequestCallback<Void> callBack) {
        // Same cancellation as stopSendMulticast, then reports success at once without waiting for
        // the task to stop.
        client.cancelAllRequests();

        Util.callOnSuccess(callBack, null);

        LogUtils.i("MSCManager", "reset success");
    }

    /**
     * One broadcast request. The constructor precomputes the CRCs, data bytes, lengths and BSSID,
     * then runRequest cycles through states 0 to 7, sending one or two packets per iteration.
     */
    final class SendMSCTask extends InternalRequest {

        private MulticastSocket socket = null;
        private InetAddress address = null;
        private AtomicBoolean moveFlag = new AtomicBoolean();
        private int passCrc;
        private int ssidCrc;
        private byte[] passBytes;
        private int passLength;
        private byte[] ssidBytes;
        private int ssidLength;
        /**
         * Holds the six BSSID octets as chars; any octet left unparsed stays 0.
         */
        private char[] bssid;
        /**
         * state selects the current phase of the cycle and step the index within it. Both start at
         * 0, and step is reset on every phase change.
         */
        private int state;
        private int step;

        public SendMSCTask(String ssid, String password, String aesKey, InternalHandleInterface handle) {
            super(handle);

            // Both CRCs are taken over the plain bytes before any encryption, so the password CRC
            // is the same whether or not aesKey is set.
            passCrc = crc16(password.getBytes(), password.getBytes().length);

            try {
                ssidCrc = crc16(ssid.getBytes("UTF-8"), ssid.getBytes().length);
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "create SendMSCTask failed : " + e.toString());
            }

            // With a key, the ciphertext and its length are sent. Without one, the raw password
            // bytes are sent and the length is the character count.
            if (aesKey.length() != 0) {
                passBytes = encryptAes(aesKey.getBytes(), password.getBytes());
                passLength = passBytes.length;
            } else {
                passBytes = password.getBytes();
                passLength = password.length();
            }

            if (ssid.length() != 0) {
                try {
                    ssidBytes = ssid.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e(TAG, "create SendMSCTask failed : " + e.toString());
                }
                ssidLength = ssidBytes.length;
            } else {
                ssidLength = 0;
            }

            bssid = new char[6];
            // Splits the current connection's BSSID on colons and parses each part as hex, so "aa"
            // becomes 170; a part that fails to parse stops the loop.
            String[] s = WifiConnectivityManager.getInstance().getConnectWifiInfo().getBSSID().split(":");
            for (int i = 0; i < 6; i++) {

                try {
                    bssid[i] = (char) Integer.parseInt(s[i], 16);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
            }

            LogUtils.i(TAG, "SendMSCTask construct : passCRC :" + passCrc + " SSIDCRC : " + ssidCrc);
        }

        private void closeSocket() {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            LogUtils.d(TAG, "close multicast socket");
        }

        private void sendPacket(int t, int prefix, int size) {
            // The payload is always one byte; the data travels in the destination address.
            String str = "a";
            byte[] bytes = str.getBytes();

            // Keeps t within 7 bits, so the second octet stays in 0..127.
            t = t & 0x7f;
            try {
                // The group address becomes 226.t.prefix.size, so prefix and size must each fit in
                // 0..255.
                address = InetAddress.getByName("226." + t + "." + prefix + "." + size);
                if (socket == null) {
                    // The socket is bound to local port 1234 on first use and reused for every
                    // packet; packets are sent to port 5500.
                    socket = new MulticastSocket(1234);
                }
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, 5500);
                socket.send(packet);

            } catch (UnknownHostException e) {
                // Closing on address or socket errors makes the next sendPacket create a new
                // socket; other IO errors keep the current one.
                closeSocket();
                LogUtils.e(TAG, "send multicast failed : " + e.toString());
            } catch (SocketException e) {
                closeSocket();
                LogUtils.e(TAG, "send multicast failed : " + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "send multicast failed : " + e.toString());
            }
        }

        private void sendBssidPair(int sequence) {
            // Sends BSSID octets 2k+1 and 2k with tag 8|k. For example, k=1 goes to
            // 226.9.bssid[3].bssid[2]; steps 0..2 cover all six octets.
            int t = 8 | sequence;
            int prefix = bssid[sequence * 2 + 1];
            int size = bssid[sequence * 2];

            sendPacket(t, prefix, size);
        }

        private void sendPasswordPair(int sequence, int pairs) {
            int t = 32 | sequence;
            // With pairs 1, only the single trailing byte is sent and the third octet is 0.
            // Masking with 0xff turns signed bytes into 0..255.
            int prefix = pairs == 2 ? passBytes[sequence * 2 + 1] & 0x000000ff : 0;
            int size = passBytes[sequence * 2] & 0x000000ff;

            sendPacket(t, prefix, size);
        }

        private void sendSsidPair(int i, int pairs) {
            // Same layout as the password pairs, with tag 64|i.
            int t = 64 | i;
            int prefix = pairs == 2 ? ssidBytes[i * 2 + 1] & 0x000000ff : 0;
            int size = ssidBytes[i * 2] & 0x000000ff;

            sendPacket(t, prefix, size);
        }

        @Override
        protected final void runRequest() throws Throwable {
            // Runs one state step per iteration until the request is cancelled.
            while (!isCancelled()) {

                switch (state) {
                    case 0:
                        // The step==3 check uses its own iteration without sending, after BSSID
                        // pairs 0, 1 and 2.
                        if (step == 3) {
                            state = 1;
                            step = 0;
                        } else {
                            sendBssidPair(step);
                            step++;
                        }
                        break;
                    case 1:
                        // Length header with tag 0, carrying the password length in both data
                        // octets. An empty password skips straight to the CRC.
                        sendPacket(0, passLength, passLength);
                        state = (passLength != 0) ? 2 : 3;
                        step = 0;
                        break;
                    case 2:
                        sendPasswordPair(step, 2);
                        step++;
                        // Each pair covers two bytes. With an odd length such as 5, pairs 0 and 1
                        // send bytes 0..3, then step*2 equals 4, so byte 4 goes alone as pair 2.
                        // With an even length such as 4, the phase ends after pair 1.
                        if (passLength % 2 == 1) {
                            if (step * 2 == passLength - 1) {
                                sendPasswordPair(step, 1);
                                state = 3;
                                step = 0;
                            }
                        } else {
                            if (step * 2 == passLength) {
                                state = 3;
                                step = 0;
                            }
                        }
                        break;
                    case 3:
                        // Only step 0 runs, so one packet with tag 96 carries the password CRC:
                        // its high byte in the third octet and its low byte in the fourth.
                        int prefix = (passCrc >> ((step * 2 + 0) * 8)) & 0xff;
                        int size = (passCrc >> ((step * 2 + 1) * 8)) & 0xff;
                        int t = 96 | step;
                        sendPacket(t, size, prefix);
                        step++;
                        if (step == 1) {
                            step = 0;
                            state = 4;
                        }
                        break;
                    case 4:
                        // The BSSID is sent again before the SSID phase, so each cycle carries it
                        // twice.
                        if (step == 3) {
                            state = 5;
                            step = 0;
                        } else {
                            sendBssidPair(step);
                            step++;
                        }
                        break;
                    case 5:
                        // SSID length header with tag 16, followed by a tag-17 packet with zero
                        // data. An empty SSID skips to the CRC.
                        sendPacket(16, ssidLength, ssidLength);
                        sendPacket(17, 0, 0);
                        state = (ssidLength != 0) ? 6 : 7;
                        step = 0;
                        break;
                    case 6:
                        sendSsidPair(step, 2);
                        step++;
                        // Same odd/even pairing as the password phase, counted in UTF-8 bytes.
                        if (ssidLength % 2 == 1) {
                            if (step * 2 == ssidLength - 1) {
                                sendSsidPair(step, 1);
                                state = 7;
                                step = 0;
                            }
                        } else {
                            if (step * 2 == ssidLength) {
                                state = 7;
                                step = 0;
                            }
                        }
                        break;
                    case 7:
                        // A single tag-112 packet carries the SSID CRC, high byte then low byte,
                        // after which the cycle restarts at state 0.
                        int ssidPrefix = (ssidCrc >> ((step * 2 + 0) * 8)) & 0xff;
                        int ssidSize = (ssidCrc >> ((step * 2 + 1) * 8)) & 0xff;
                        int ssidT = 112 | step;
                        sendPacket(ssidT, ssidSize, ssidPrefix);
                        step++;
                        if (step == 1) {
                            step = 0;
                            state = 0;
                        }
                        break;
                    default:
                        break;
                }

                // Paces the loop by calling waitForNextMove with moveFlag and 10 before the next
                // step.
                waitForNextMove(moveFlag, 10);
            }
        }

    }
}
