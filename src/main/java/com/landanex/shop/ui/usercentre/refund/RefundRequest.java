package com.landanex.shop.ui.usercentre.refund;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.bean.refund.RefundTempOrder;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * A money refund of the order, or a return of one of its lines: the reason, the description and
 * the uploaded pictures' names; a return also the count and the postage paid.
 */
class RefundRequest implements IRequest {

    final RefundApplyActivity activity;

    RefundRequest(RefundApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        RefundTempOrder order = activity.refundTempOrder;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(activity).getString("sid"));
        params.put("soNo", order.getSoNo());
        params.put("reason", activity.reasonEdit.getText().toString());
        params.put("comment", activity.descEdit.getText().toString());
        params.put("imgs", activity.joinUploadedPaths());
        if (order.isRefundMoney()) {
            params.put("saleType", "REFUND");
            params.put("soId", order.getSoId());
        } else {
            params.put("saleType", "RETURN");
            params.put("soItemId", order.getSoItemId());
            params.put("count", activity.numText.getText().toString());
            params.put("postageFee", activity.postageFeeEdit.getText().toString());
        }
        return params;
    }
}
