/*
 * Stores and looks up cached response text by a string key.
 */
package com.landanex.headline.network.volley;

public interface IDataCache {
    void onSaveCacheData(String key, String response);

    String queryCacheData(String key);
}
