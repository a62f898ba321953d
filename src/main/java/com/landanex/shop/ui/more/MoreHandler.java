package com.landanex.shop.ui.more;

import android.os.Handler;

/**
 * The settings screen's handler; no message is sent to it.
 */
public class MoreHandler extends Handler {

    public MoreHandler(MoreActivity activity) {
    }
}
