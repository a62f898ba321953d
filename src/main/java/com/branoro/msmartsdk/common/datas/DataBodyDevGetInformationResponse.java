package com.branoro.msmartsdk.common.datas;

/**
 * The appliance's information (reply type -32736). Bytes: 0xA0, sub type (2 bytes).
 */
public class DataBodyDevGetInformationResponse extends DataBodyDevAppliances {
    public short mDeviceSubType;

    public DataBodyDevGetInformationResponse(byte[] body) {
        if ((body[0] & 0xff) != 0xA0) {
            throw new IllegalArgumentException("not an 0xA0 reply");
        }
        mDeviceSubType = (short) ((body[1] & 0xff) | (body[2] & 0xff) << 8);
    }
}
