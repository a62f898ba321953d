package com.landanex.shop.ui.usercentre.refund;

import java.util.HashMap;

/**
 * Service type: a return (key shown, value sent).
 */
class ReturnTypeOption extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    ReturnTypeOption(RefundApplyActivity activity) {
        put("key", RefundApplyActivity.returnTypeNames[0]);
        put("value", RefundApplyActivity.returnTypeKeys[0]);
    }
}
