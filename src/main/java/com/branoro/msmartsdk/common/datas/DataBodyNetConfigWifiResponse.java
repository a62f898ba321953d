package com.branoro.msmartsdk.common.datas;

/**
 * Reply to the Wi-Fi settings: result 0 means the device took them.
 */
public class DataBodyNetConfigWifiResponse extends DataBodyNetAppliances {
    public int result;

    public DataBodyNetConfigWifiResponse(byte[] body) {
        result = body[0] & 0xff;
    }
}
