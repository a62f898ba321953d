package com.branoro.msmartsdk.common.net.secsmarts.exception;

import java.io.IOException;

/**
 * A failure of the secure LAN layer, with its error code (e.g. 113 no reply in time, 114 the device
 * answered ERROR, 115 a hash that does not match).
 */
public class SstException extends IOException {

    private final int errCode;

    public SstException(int errCode) {
        super("SST error " + errCode);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
