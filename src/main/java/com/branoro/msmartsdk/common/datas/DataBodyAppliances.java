package com.branoro.msmartsdk.common.datas;

import java.io.Serializable;

/**
 * Body of a LAN message (see DataMessageAppliances). A body that is sent packs itself with
 * toBytes; multi-byte numbers are little-endian.
 */
public abstract class DataBodyAppliances implements Serializable {

    /**
     * Empty unless the body has fields to send.
     */
    public byte[] toBytes() {
        return new byte[0];
    }
}
