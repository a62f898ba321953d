package com.branoro.msmartsdk.common.utils;

import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.http.models.GetAccessTokenResult;
import com.branoro.msmartsdk.common.net.http.models.ThirdDeviceBindResult;
import com.branoro.msmartsdk.common.net.http.models.ThirdDeviceModelGetResult;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's helpers: callbacks, hex and hashes, device ids, QR codes and SSIDs, result maps, and
 * packing LAN frames (layout in MessageManager).
 * <p>
 * A device's access point is named "ms_TT_XXXX", TT its type in hex. A QR code is a URL whose
 * query holds either SSID and cd (the SN) or, for the one-type codes, type, mode (0 access-point
 * setup, 1 multicast setup) and tsn (the SN).
 */
public class Util {
    /**
     * The id of a device that has none yet, and the phone's id in its own messages.
     */
    private static final String DEFAULT_DEVICE_ID = "000000000000";
    private static int lastMessageId;

    public static void notNull(Object object, String name) {
        if (object == null) {
            throw new IllegalArgumentException(name + " is null");
        }
    }

    public static <T> void callOnSuccess(RequestCallback<T> callback, T result) {
        if (callback != null) {
            callback.onComplete(result);
        }
    }

    public static void callOnFailure(RequestCallback callback, int errorCode) {
        callOnFailure(callback, new MSmartError(errorCode));
    }

    public static void callOnFailure(RequestCallback callback, MSmartError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    public static void callOnFailure(MSmartMapListener listener, int errorCode) {
        if (listener != null) {
            listener.onError(errorCode, Code.getCodeMessage(errorCode));
        }
    }

    public static void callOnFailure(MSmartListListener listener, MSmartError error) {
        if (listener != null) {
            listener.onError(error.getErrorCode(), error.getErrorMsg());
        }
    }

    // ---------------------------------------------------------------- bytes

    /**
     * Lower-case hex digits; "" for null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * Upper-case hex bytes separated by spaces, for the logs; "" for null.
     */
    public static String bytesToSpaceHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X ", b & 0xff));
        }
        return builder.toString().trim();
    }

    /**
     * Upper-case hex bytes without separators, for the logs; "" for null.
     */
    public static String bytesToHexString2(byte[] bytes) {
        return bytesToHexString(bytes).toUpperCase();
    }

    /**
     * A decimal number ("1099511627777") in hex, an even count of digits ("010000000001").
     */
    public static String decToHexString(String decimal) {
        String hex = new java.math.BigInteger(decimal).toString(16);
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /**
     * Whether the host answers within count seconds.
     */
    public static boolean ping(String host, int count) {
        try {
            return java.net.InetAddress.getByName(host).isReachable(count * 1000);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Little-endian: low byte first.
     */
    public static byte[] shortToByte(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /**
     * The unsigned value.
     */
    public static int shortToInt(short value) {
        return value & 0xffff;
    }

    public static String encodeSHA256(String source) {
        return bytesToHexString(sha256(source));
    }

    private static byte[] sha256(String source) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(source.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hides a value sent to the cloud: AES (ECB, PKCS5 padding) with the first 16 bytes of the
     * app key's SHA-256 as key, in hex. Null stays null.
     */
    public static String encodeWithAppKey(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] key = Arrays.copyOf(sha256(MSmartSDK.getInstance().getAppKey()), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return bytesToHexString(cipher.doFinal(value.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- LAN frames

    /**
     * 12 hex digits. With neither SSID nor SN it is the id of a device that has none yet;
     * otherwise the id given to the device with that SSID and SN.
     */
    public static String getDeviceId(String ssid, String sn) {
        if (ssid == null && sn == null) {
            return DEFAULT_DEVICE_ID;
        }
        return bytesToHexString(Arrays.copyOf(sha256((ssid == null ? "" : ssid) + (sn == null ? "" : sn)), 6));
    }

    private static synchronized int nextMessageId() {
        lastMessageId = lastMessageId % 255 + 1;
        return lastMessageId;
    }

    /**
     * Packs a message into a frame.
     *
     * @param newMessageId give the message the next message id (1..255) first
     */
    public static byte[] parcel(DataMessageAppliances message, boolean newMessageId) {
        if (newMessageId) {
            message.mMessageId = nextMessageId();
        }
        byte[] body = new BodyManager().parcel(message);
        int length = MessageManager.HEAD_LENGTH + body.length + 1;
        byte[] frame = new byte[length];
        frame[0] = MessageManager.HEADER_1;
        frame[1] = MessageManager.HEADER_2;
        frame[2] = (byte) length;
        frame[3] = (byte) (length >> 8);
        frame[4] = (byte) message.mMessageType;
        frame[5] = (byte) (message.mMessageType >> 8);
        frame[6] = message.mDeviceType;
        frame[7] = message.mDeviceProtocol;
        frame[8] = (byte) message.mDeviceSubType;
        frame[9] = (byte) (message.mDeviceSubType >> 8);
        frame[10] = (byte) message.mMessageId;
        System.arraycopy(Arrays.copyOf(hexStringToBytes(message.mDeviceID), 6), 0, frame, 11, 6);
        System.arraycopy(body, 0, frame, MessageManager.HEAD_LENGTH, body.length);
        frame[length - 1] = checksum(frame, length - 1);
        return frame;
    }

    /**
     * Reads one frame, its body included (BodyManager); null when it is not a whole, intact
     * frame.
     */
    public static DataMessageAppliances parse(byte[] frame) {
        if (frame == null || frame.length <= MessageManager.HEAD_LENGTH || MessageManager.GetMessageHeader(frame) != 0
                || (MessageManager.GetMessageLength(frame) & 0xffff) != frame.length
                || checksum(frame, frame.length - 1) != frame[frame.length - 1]) {
            return null;
        }
        DataMessageAppliances message = new DataMessageAppliances();
        message.mMessageType = (short) ((frame[4] & 0xff) | (frame[5] & 0xff) << 8);
        message.mDeviceType = frame[6];
        message.mDeviceProtocol = frame[7];
        message.mDeviceSubType = (short) ((frame[8] & 0xff) | (frame[9] & 0xff) << 8);
        message.mMessageId = frame[10] & 0xff;
        message.mDeviceID = bytesToHexString(Arrays.copyOfRange(frame, 11, 17));
        message.mDataBytes = Arrays.copyOfRange(frame, MessageManager.HEAD_LENGTH, frame.length - 1);
        new BodyManager().parse(message);
        return message;
    }

    private static byte checksum(byte[] frame, int end) {
        int sum = 0;
        for (int i = 2; i < end; i++) {
            sum += frame[i];
        }
        return (byte) -sum;
    }

    // ---------------------------------------------------------------- SSIDs and QR codes

    public static boolean isMideaDevice(String ssid) {
        return ssid != null && ssid.matches("ms_[0-9A-Fa-f]{2}_.+");
    }

    /**
     * The TT of "ms_TT_XXXX"; 0 for another name.
     */
    public static byte getDeviceTypeFromSSID(String ssid) {
        if (!isMideaDevice(ssid)) {
            return 0;
        }
        return (byte) Integer.parseInt(ssid.substring(3, 5), 16);
    }

    /**
     * e.g. 0xDA gives "0xDA".
     */
    public static String convertDeviceTypeToString(byte type) {
        return String.format("0x%02X", type & 0xff);
    }

    /**
     * Without the quotes the system puts around it; "" for no network.
     */
    public static String getSSIDFromWifiInfo(WifiInfo info) {
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private static String getQRCodeParam(String qrCode, String name) {
        if (TextUtils.isEmpty(qrCode)) {
            return null;
        }
        try {
            return Uri.parse(qrCode).getQueryParameter(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isQRCodeValid(String qrCode) {
        return !TextUtils.isEmpty(getQRCodeParam(qrCode, "SSID"));
    }

    public static boolean isQRCodeMSC(String qrCode) {
        return isQRCodeValid(qrCode) && "1".equals(getQRCodeParam(qrCode, "mode"));
    }

    public static boolean isOneTypeApQRCode(String qrCode) {
        return !TextUtils.isEmpty(getQRCodeParam(qrCode, "type")) && "0".equals(getQRCodeParam(qrCode, "mode"));
    }

    public static boolean isOneTypeMSCQRCode(String qrCode) {
        return !TextUtils.isEmpty(getQRCodeParam(qrCode, "type")) && "1".equals(getQRCodeParam(qrCode, "mode"));
    }

    public static String getSSIDFromQRCode(String qrCode) {
        return getQRCodeParam(qrCode, "SSID");
    }

    public static String getSNFromQRCode(String qrCode) {
        String tsn = getQRCodeParam(qrCode, "tsn");
        return tsn != null ? tsn : getQRCodeParam(qrCode, "cd");
    }

    // ---------------------------------------------------------------- Wi-Fi scan results

    /**
     * The strongest signal; null for no results.
     */
    public static ScanResult getMaxLevel(List<ScanResult> results) {
        ScanResult best = null;
        if (results != null) {
            for (ScanResult result : results) {
                if (best == null || result.level > best.level) {
                    best = result;
                }
            }
        }
        return best;
    }

    public static String covertScanResultToString(ScanResult result) {
        return "SSID=" + result.SSID + ", BSSID=" + result.BSSID + ", capabilities=" + result.capabilities
                + ", frequency=" + result.frequency + ", level=" + result.level;
    }

    public static Map<String, Object> convertScanResultToMap(ScanResult result) {
        Map<String, Object> map = new HashMap<>();
        map.put(Code.KEY_WIFI_SSID, result.SSID);
        map.put(Code.KEY_WIFI_BSSID, result.BSSID);
        map.put(Code.KEY_WIFI_CAPABILITIES, result.capabilities);
        map.put(Code.KEY_WIFI_FREQUENCY, result.frequency);
        map.put(Code.KEY_WIFI_LEVEL, result.level);
        return map;
    }

    // ---------------------------------------------------------------- result maps

    public static Map<String, Object> convertDataDeviceToMap(DataDevice device) {
        Map<String, Object> map = new HashMap<>();
        if (device != null) {
            map.put(Code.KEY_DEVICE_SSID, device.getSSID());
            map.put(Code.KEY_DEVICE_SN, device.getSN());
            map.put(Code.KEY_DEVICE_ID, device.getDecDeviceId());
            map.put(Code.KEY_DEVICE_TYPE, convertDeviceTypeToString(device.getType()));
            map.put(Code.KEY_MODEL_NUMBER, String.valueOf(shortToInt(device.getSubType())));
        }
        return map;
    }

    public static Map<String, Object> convertThirdDeviceToMap(ThirdDeviceBindResult device) {
        Map<String, Object> map = new HashMap<>();
        if (device != null) {
            map.put(Code.KEY_DEVICE_ID, device.getVirtualId());
            map.put(Code.KEY_ENTERPRISE, device.getEnterprise());
            map.put(Code.KEY_DEVICE_TYPE, device.getDeviceType());
            map.put(Code.KEY_MODEL_NUMBER, device.getModelNumber());
            map.put(Code.KEY_THIRD_MODEL, device.getThirdModel());
        }
        return map;
    }

    public static Map<String, Object> convertDeviceModelToMap(ThirdDeviceModelGetResult model) {
        Map<String, Object> map = new HashMap<>();
        map.put(Code.THIRD_DEVICE_MODEL, model == null ? null : model.getModel());
        return map;
    }

    public static Map<String, Object> convertGetAccessTokenResultToMap(GetAccessTokenResult token) {
        Map<String, Object> map = new HashMap<>();
        if (token != null) {
            map.put(Code.THIRD_LOGIN_KEY_USER_ID, token.getUserId());
            map.put(Code.USER_ACCESS_TOKEN, token.getAccessToken());
            map.put(Code.USER_REFRESH_TOKEN, token.getRefreshToken());
            map.put(Code.USER_EXPIRE_TIME, token.getExpireTime());
        }
        return map;
    }
}
