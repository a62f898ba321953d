package com.landanex.headline.network;

import com.landanex.headline.bean.URLDataCache;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.UrlDataCacheDao;
import com.landanex.headline.network.volley.IDataCache;
import com.landanex.headline.network.volley.VolleyHelper;

import java.util.HashMap;

/**
 * Keeps one answer of a GET in the urlDataCache table, stored under the url with this cache's
 * params appended (callers pass the same url as the key argument, which is not used). When
 * SKGHeadlineApplication.cacheExpiry gives the url a lifetime, an older answer reads as null.
 */
public class VolleyDataCache implements IDataCache {
    private final String url;
    private final String cacheUrl;
    private final UrlDataCacheDao dao = new UrlDataCacheDao(SKGHeadlineApplication.getInstance());

    public VolleyDataCache(String url, HashMap<String, String> params) {
        this.url = url;
        this.cacheUrl = VolleyHelper.concatGetUrlParams(url, params);
    }

    @Override
    public void onSaveCacheData(String key, String response) {
        URLDataCache data = new URLDataCache();
        data.setUrl(cacheUrl);
        data.setData(response);
        data.setTime(System.currentTimeMillis());
        dao.deleteByUrl(cacheUrl);
        dao.insert(data);
    }

    @Override
    public String queryCacheData(String key) {
        URLDataCache data = dao.findByUrl(cacheUrl);
        if (data == null) {
            return null;
        }
        Long lifetime = SKGHeadlineApplication.cacheExpiry.get(url);
        if (lifetime != null && System.currentTimeMillis() - data.getTime() > lifetime) {
            return null;
        }
        return data.getData();
    }
}
