package com.landanex.shop.ui.more;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Shows the log-in state again when the stored member changes.
 */
public class CacheChangeObserver extends ContentObserver {

    private final MoreActivity activity;

    public CacheChangeObserver(MoreActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        activity.refreshLoginState();
    }
}
