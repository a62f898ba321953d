package com.landanex.shop.ui.usercentre.refund;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * One page of the member's returns and exchanges.
 */
class ReturnEntityListRequest implements IRequest {

    private final MyRefundGoodsOrderListActivity activity;
    private final int pageNo;

    ReturnEntityListRequest(MyRefundGoodsOrderListActivity activity, int pageNo) {
        this.activity = activity;
        this.pageNo = pageNo;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(activity).getString("sid"));
        params.put("pageNo", String.valueOf(pageNo));
        return params;
    }
}
