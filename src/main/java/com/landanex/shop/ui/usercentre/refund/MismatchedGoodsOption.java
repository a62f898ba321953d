package com.landanex.shop.ui.usercentre.refund;

import java.util.HashMap;

/**
 * Return reason: the goods differ from their description.
 */
class MismatchedGoodsOption extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    MismatchedGoodsOption(RefundApplyActivity activity) {
        put("key", RefundApplyActivity.goodsProblemReasons[2]);
    }
}
