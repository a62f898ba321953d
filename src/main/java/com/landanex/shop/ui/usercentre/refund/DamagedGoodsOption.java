package com.landanex.shop.ui.usercentre.refund;

import java.util.HashMap;

/**
 * Return reason: the goods arrived damaged.
 */
class DamagedGoodsOption extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    DamagedGoodsOption(RefundApplyActivity activity) {
        put("key", RefundApplyActivity.goodsProblemReasons[1]);
    }
}
