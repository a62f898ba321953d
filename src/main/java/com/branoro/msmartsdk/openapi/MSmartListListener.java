package com.branoro.msmartsdk.openapi;

import java.util.List;
import java.util.Map;

/**
 * Result of an SDK call as a list of maps, one per item.
 */
public interface MSmartListListener {
    void onComplete(List<Map<String, Object>> result);

    void onError(int errCode, String errMsg);
}
