/*
 * Keeps one ResultCallback per string key in a static map; putIfAbsent keeps the first callback
 * registered.
 */
package com.landanex.headline.ui.strategy;

import com.landanex.headline.utils.ResultCallback;

import java.util.HashMap;

public class TopicCache {
    private static HashMap<String,ResultCallback> entries = new HashMap<>();
    public static void putIfAbsent(String key,ResultCallback callback) {
        if (!entries.containsKey(key)) {
            entries.put(key, callback);
        }
    }
}
