package com.branoro.msmartsdk.common.utils;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Filters Wi-Fi scan results by SSID or BSSID. A result passes if any rule matches it; with no
 * rules every result passes.
 */
public class ScanResultFilter {
    private final HashMap<String, List<String>> rules = new HashMap<>();

    /**
     * @param rule "SSID" or "BSSID"
     */
    public void addRules(String rule, String value) {
        List<String> values = rules.get(rule);
        if (values == null) {
            values = new ArrayList<>();
            rules.put(rule, values);
        }
        if (!values.contains(value)) {
            values.add(value);
        }
    }

    /**
     * The live map of rules.
     */
    public HashMap<String, List<String>> getRules() {
        return rules;
    }

    /**
     * A new list in the input's order; null gives an empty list.
     */
    public List<ScanResult> filterResults(List<ScanResult> results) {
        List<ScanResult> filtered = new ArrayList<>();
        if (results == null) {
            return filtered;
        }
        for (ScanResult result : results) {
            if (rules.isEmpty() || matches(rules.get("SSID"), result.SSID) || matches(rules.get("BSSID"), result.BSSID)) {
                filtered.add(result);
            }
        }
        return filtered;
    }

    private static boolean matches(List<String> values, String value) {
        return values != null && value != null && values.contains(value);
    }
}
