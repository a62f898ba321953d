package com.landanex.headline.db.local;

import android.content.Context;

import com.landanex.headline.db.dao.StrategyKeyDao;
import com.landanex.headline.db.dao.UrlDataCacheDao;

/**
 * Empties the database's caches: the answers kept by address and the saved strategy keys.
 */
public class DatabaseCleaner {

    private final Context context;

    public DatabaseCleaner(Context context) {
        this.context = context;
    }

    public void clear() {
        new UrlDataCacheDao(context).deleteAll();
        new StrategyKeyDao(context).deleteAll();
    }
}
