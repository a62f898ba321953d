package com.landanex.shop.ui.usercentre.order;

import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of the invoice dictionary SoInvoiceType.
 */
public class InvoiceTypeRequest implements IRequest {

    public InvoiceTypeRequest(ReceiptActivity activity) {
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("callType", "app");
        return params;
    }
}
