package com.landanex.shop.data.helper;

import android.content.Context;

/**
 * The address screen's local data; it keeps its context only.
 */
public class DataHelper {

    private final Context context;

    public DataHelper(Context context) {
        this.context = context;
    }
}
