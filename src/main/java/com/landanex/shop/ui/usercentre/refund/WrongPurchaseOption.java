package com.landanex.shop.ui.usercentre.refund;

import java.util.HashMap;

/**
 * Money refund reason: bought the wrong goods.
 */
class WrongPurchaseOption extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    WrongPurchaseOption(RefundApplyActivity activity) {
        put("key", RefundApplyActivity.refundReasons[0]);
    }
}
