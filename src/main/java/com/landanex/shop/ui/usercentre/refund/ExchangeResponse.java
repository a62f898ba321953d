package com.landanex.shop.ui.usercentre.refund;

/**
 * The answer to an exchange application, taken as that of a refund.
 */
class ExchangeResponse extends RefundResponse {

    ExchangeResponse(RefundApplyActivity activity) {
        super(activity);
    }
}
