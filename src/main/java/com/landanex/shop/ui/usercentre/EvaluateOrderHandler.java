package com.landanex.shop.ui.usercentre;

import android.os.Handler;

/**
 * The review screen's handler on the main thread; no message is sent to it.
 */
public class EvaluateOrderHandler extends Handler {

    public EvaluateOrderHandler(EvaluateOrderActivity activity) {
    }
}
