package com.branoro.msmartsdk.openapi;

import java.util.Map;

/**
 * Progress of a running SDK call, e.g. code 6001 (configuring a device) with totalStep,
 * currentStep and description.
 */
public interface MSmartStatusNotifyListener {
    void onNotify(int code, Map<String, Object> status);
}
