/*
 * Declares string cache lookup and saving by key, extending the headline cache interface.
 */
package com.landanex.shop.network.volley;

public interface IDataCache extends com.landanex.headline.network.volley.IDataCache {

	String queryCacheData(String key);
	
	void onSaveCacheData(String key, String value);
}
