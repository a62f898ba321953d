package com.landanex.shop.ui.usercentre.refund;

import java.util.HashMap;

/**
 * Return reason: a quality problem.
 */
class QualityProblemOption extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    QualityProblemOption(RefundApplyActivity activity) {
        put("key", RefundApplyActivity.goodsProblemReasons[0]);
    }
}
