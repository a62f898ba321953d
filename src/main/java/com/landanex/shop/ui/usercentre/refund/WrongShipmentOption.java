package com.landanex.shop.ui.usercentre.refund;

import java.util.HashMap;

/**
 * Return reason: wrong or missing goods sent.
 */
class WrongShipmentOption extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    WrongShipmentOption(RefundApplyActivity activity) {
        put("key", RefundApplyActivity.goodsProblemReasons[3]);
    }
}
