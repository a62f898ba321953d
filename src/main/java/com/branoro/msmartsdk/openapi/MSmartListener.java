package com.branoro.msmartsdk.openapi;

/**
 * Result of an SDK call that returns nothing.
 */
public interface MSmartListener {
    void onComplete();

    void onError(int errCode, String errMsg);
}
