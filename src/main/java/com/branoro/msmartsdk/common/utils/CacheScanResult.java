package com.branoro.msmartsdk.common.utils;

import android.net.wifi.ScanResult;

/**
 * A scan result and when it was cached.
 */
public class CacheScanResult {
    final ScanResult scanResult;
    final long cacheTime;

    public CacheScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
        this.cacheTime = System.currentTimeMillis();
    }
}
