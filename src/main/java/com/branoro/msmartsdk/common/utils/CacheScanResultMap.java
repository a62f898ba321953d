package com.branoro.msmartsdk.common.utils;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The latest scan results by BSSID. The cache is valid while it holds results and none is older
 * than 20 s.
 */
public class CacheScanResultMap {
    private static final long VALID_TIME = 20 * 1000;

    private final Map<String, CacheScanResult> results = new LinkedHashMap<>();

    public synchronized void clear() {
        results.clear();
    }

    public synchronized void put(String bssid, CacheScanResult result) {
        results.put(bssid, result);
    }

    public synchronized List<ScanResult> getList() {
        ArrayList<ScanResult> list = new ArrayList<>();
        for (CacheScanResult result : results.values()) {
            list.add(result.scanResult);
        }
        return list;
    }

    public synchronized boolean isCacheValid() {
        if (results.isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (CacheScanResult result : results.values()) {
            if (now - result.cacheTime > VALID_TIME) {
                return false;
            }
        }
        return true;
    }
}
