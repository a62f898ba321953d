package com.branoro.msmartsdk.openapi;

import java.util.Map;

/**
 * Result of an SDK call as a map; the keys are the KEY_* names in common.exception.Code.
 */
public interface MSmartMapListener {
    void onComplete(Map<String, Object> result);

    void onError(int errCode, String errMsg);
}
