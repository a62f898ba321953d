package com.landanex.shop.ui.usercentre;

import android.os.Handler;

/**
 * The coupon screen's handler on the main thread; no message is sent to it.
 */
public class FavourableHandler extends Handler {

    public FavourableHandler(FavourableActivity activity) {
    }
}
