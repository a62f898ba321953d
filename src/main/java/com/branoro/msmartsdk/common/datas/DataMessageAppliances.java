package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;

/**
 * One LAN message to or from a device: its header fields and body. Util.parcel packs it into a
 * frame and Util.parse reads one. A reply's type is the request's type with the top bit set, e.g.
 * 67 is answered by -32701 (0x8043).
 */
public class DataMessageAppliances implements Serializable {
    /**
     * See IDataHeaderAppliances.
     */
    public short mMessageType;
    /**
     * 0..255; a reply carries the id of its request.
     */
    public int mMessageId;
    public byte mDeviceType;
    /**
     * 12 hex digits; Util.getDeviceId(null, null) while the device has none.
     */
    public String mDeviceID;
    public byte mDeviceProtocol;
    public short mDeviceSubType;
    public DataBodyAppliances mDataBody;
    /**
     * The body as received, before BodyManager reads it into mDataBody.
     */
    public byte[] mDataBytes;

    public DataMessageAppliances() {
    }

    public DataMessageAppliances(byte deviceType, String deviceId, byte deviceProtocol, short deviceSubType, short messageType) {
        mDeviceType = deviceType;
        mDeviceID = deviceId;
        mDeviceProtocol = deviceProtocol;
        mDeviceSubType = deviceSubType;
        mMessageType = messageType;
    }

    public DataMessageAppliances(byte deviceType, String deviceId, short messageType) {
        this(deviceType, deviceId, (byte) 0, (short) 0, messageType);
    }

    public void setDataBody(DataBodyAppliances dataBody) {
        mDataBody = dataBody;
    }

    @Override
    public String toString() {
        return "DataMessageAppliances{type=" + mMessageType + ", id=" + mMessageId + ", deviceType=" + mDeviceType
                + ", deviceID=" + mDeviceID + ", protocol=" + mDeviceProtocol + ", subType=" + mDeviceSubType
                + ", body=" + (mDataBody == null ? Util.bytesToSpaceHexString(mDataBytes) : mDataBody.getClass().getSimpleName()) + "}";
    }
}
