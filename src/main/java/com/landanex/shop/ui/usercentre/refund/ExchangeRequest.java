package com.landanex.shop.ui.usercentre.refund;

import java.util.HashMap;

/**
 * An exchange of one line of the order: as a return, with sale type EXCHANGE.
 */
class ExchangeRequest extends RefundRequest {

    ExchangeRequest(RefundApplyActivity activity) {
        super(activity);
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        HashMap<String, String> params = super.getParams(apiName);
        params.put("saleType", "EXCHANGE");
        return params;
    }
}
