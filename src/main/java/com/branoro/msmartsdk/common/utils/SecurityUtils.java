package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataMessageAppliances;

/**
 * Reads the frames received on a device's LAN channel.
 */
public class SecurityUtils {

    /** The message of a received frame (its body parsed), or null when it is not a whole, intact frame. */
    public DataMessageAppliances getLanDecrypt(byte[] bytes) {
        return Util.parse(bytes);
    }
}
