package com.branoro.msmartsdk.common.task;

import android.os.Bundle;

/**
 * What a CallableTask returns: code 0 and its data on success, else an error code, a message and
 * optional extra data.
 */
public class AsyncTaskResult<T> {
    private int code;
    private String message;
    private T data;
    private Bundle extras;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
