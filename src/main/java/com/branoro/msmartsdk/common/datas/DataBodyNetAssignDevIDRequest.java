package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.Util;

import java.io.ByteArrayOutputStream;

/**
 * Gives a device its id (message type 67). Bytes: the id (6 bytes), SN length, SN.
 */
public class DataBodyNetAssignDevIDRequest extends DataBodyNetAppliances {
    /**
     * 12 hex digits.
     */
    public String mDeviceID;
    public String mDeviceSN;

    @Override
    public byte[] toBytes() {
        byte[] sn = mDeviceSN == null ? new byte[0] : mDeviceSN.getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] id = Util.hexStringToBytes(mDeviceID);
        out.write(id, 0, id.length);
        out.write(sn.length);
        out.write(sn, 0, sn.length);
        return out.toByteArray();
    }
}
