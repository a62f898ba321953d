package com.landanex.shop.network.volley;

public interface IDataCache {

	/**
	 * Returns the cached value stored under key by onSaveCacheData.
	 */
	String queryCacheData(String key);
	
	void onSaveCacheData(String key, String value);
}
