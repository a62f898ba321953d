package com.branoro.msmartsdk.common.exception;

import java.io.Serializable;

/**
 * An SDK error code (see Code) and its message; Serializable so it can travel in a Bundle.
 */
public class MSmartError implements Serializable {
    private final int errorCode;
    private final String errorMsg;

    /**
     * The message is the code's text from Code.getCodeMessage, null for a code without one.
     */
    public MSmartError(int errorCode) {
        this(errorCode, Code.getCodeMessage(errorCode));
    }

    public MSmartError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "MSmartError{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
