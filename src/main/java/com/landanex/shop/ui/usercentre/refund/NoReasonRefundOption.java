package com.landanex.shop.ui.usercentre.refund;

import java.util.HashMap;

/**
 * Return reason: none given.
 */
class NoReasonRefundOption extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    NoReasonRefundOption(RefundApplyActivity activity) {
        put("key", RefundApplyActivity.goodsProblemReasons[4]);
    }
}
