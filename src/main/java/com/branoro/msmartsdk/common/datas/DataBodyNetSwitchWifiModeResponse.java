package com.branoro.msmartsdk.common.datas;

/**
 * Reply to the mode switch: the mode the device has taken.
 */
public class DataBodyNetSwitchWifiModeResponse extends DataBodyNetAppliances {
    public byte mode;

    public DataBodyNetSwitchWifiModeResponse(byte[] body) {
        mode = body[0];
    }
}
