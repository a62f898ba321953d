package com.branoro.msmartsdk.common.datas;

/**
 * Asks an appliance for its information (message type 32, query 0xA0).
 */
public class DataBodyDevGetInformationRequest extends DataBodyDevAppliances {

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0xA0};
    }
}
