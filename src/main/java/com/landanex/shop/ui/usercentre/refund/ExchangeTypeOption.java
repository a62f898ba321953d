package com.landanex.shop.ui.usercentre.refund;

import java.util.HashMap;

/**
 * Service type: an exchange (key shown, value sent).
 */
class ExchangeTypeOption extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    ExchangeTypeOption(RefundApplyActivity activity) {
        put("key", RefundApplyActivity.returnTypeNames[1]);
        put("value", RefundApplyActivity.returnTypeKeys[1]);
    }
}
