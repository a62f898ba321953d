package com.landanex.shop.ui.usercentre.refund;

import android.content.Context;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * One page of the member's money refunds.
 */
class RefundMoneyListRequest implements IRequest {

    private final Context context;
    private final int pageNo;

    RefundMoneyListRequest(Context context, int pageNo) {
        this.context = context;
        this.pageNo = pageNo;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(context).getString("sid"));
        params.put("pageNo", String.valueOf(pageNo));
        return params;
    }
}
