package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.exception.MSmartError;

public interface RequestCallback<T> {
    void onComplete(T result);

    void onError(MSmartError error);
}
