package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * The cloud's reply: errorCode "0" on success, else a server error code (mapped by
 * Code.getSDKCode), a message, and the call's result.
 */
public class BaseResult<T> implements Serializable {
    private String errorCode;
    private String msg;
    private T result;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
