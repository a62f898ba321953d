package com.landanex.shop.ui.usercentre.order;

import android.os.Handler;

/**
 * The invoice screen's handler on the main thread; no message is sent to it.
 */
public class ReceiptHandler extends Handler {
    public ReceiptHandler(ReceiptActivity activity) {
    }
}
