package com.branoro.msmartsdk.common.datas;

/**
 * Switches a device's Wi-Fi mode (message type 129); mode 2 leaves its own access point for the
 * router (station mode).
 */
public class DataBodyNetSwitchWifiModeRequest extends DataBodyNetAppliances {
    public byte mode;

    @Override
    public byte[] toBytes() {
        return new byte[]{mode};
    }
}
