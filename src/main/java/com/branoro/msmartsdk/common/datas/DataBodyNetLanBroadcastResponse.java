package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A device's answer to the discovery broadcast (reply type -32646 or 122). Bytes: IP (4), TCP port
 * (2), MAC (6), configure type (1: 0 access-point setup, 1 multicast setup, 0x81 after setup
 * with SL data), identification timeout (1), identification type (1), random code (16), then SN,
 * SSID and SL data, each after its length byte.
 */
public class DataBodyNetLanBroadcastResponse extends DataBodyNetAppliances {
    private final String deviceIP;
    private final int devicePort;
    private final String mac;
    private final int udpVersion;
    private final int identificationTimeOut;
    private final int identificationType;
    private final String randomCode;
    private final String deviceSN;
    private final String ssid;
    private final byte[] slData;

    public DataBodyNetLanBroadcastResponse(byte[] body) {
        ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        deviceIP = (in.get() & 0xff) + "." + (in.get() & 0xff) + "." + (in.get() & 0xff) + "." + (in.get() & 0xff);
        devicePort = in.getShort() & 0xffff;
        byte[] macBytes = new byte[6];
        in.get(macBytes);
        mac = Util.bytesToHexString(macBytes);
        udpVersion = in.get() & 0xff;
        identificationTimeOut = in.get() & 0xff;
        identificationType = in.get() & 0xff;
        byte[] random = new byte[16];
        in.get(random);
        randomCode = Util.bytesToHexString(random);
        deviceSN = readString(in);
        ssid = readString(in);
        byte[] sl = new byte[in.get() & 0xff];
        in.get(sl);
        slData = sl;
    }

    /**
     * Null for an empty string.
     */
    private static String readString(ByteBuffer in) {
        byte[] bytes = new byte[in.get() & 0xff];
        in.get(bytes);
        return bytes.length == 0 ? null : new String(bytes);
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public String getMAC() {
        return mac;
    }

    public int getUdpVersion() {
        return udpVersion;
    }

    public int getIdentificationTimeOut() {
        return identificationTimeOut;
    }

    public int getIdentificationType() {
        return identificationType;
    }

    /**
     * 32 hex digits.
     */
    public String getRandomCode() {
        return randomCode;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getSSID() {
        return ssid;
    }

    public int getSlDataLength() {
        return slData.length;
    }

    public byte[] getSLData() {
        return slData;
    }
}
