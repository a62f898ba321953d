package com.landanex.shop.ui.usercentre.refund;

import java.util.HashMap;

/**
 * Money refund reason: doesn't like them.
 */
class DislikeOption extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    DislikeOption(RefundApplyActivity activity) {
        put("key", RefundApplyActivity.refundReasons[1]);
    }
}
