package com.landanex.shop.ui.usercentre.refund;

import java.util.HashMap;

/**
 * Money refund reason: found better goods.
 */
class BetterFoundOption extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    BetterFoundOption(RefundApplyActivity activity) {
        put("key", RefundApplyActivity.refundReasons[2]);
    }
}
