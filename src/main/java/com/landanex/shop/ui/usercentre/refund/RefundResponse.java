package com.landanex.shop.ui.usercentre.refund;

import android.app.Activity;

import com.landanex.headline.R;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.network.volley.IResponse;

/**
 * The answer to an application (read unparsed): accepted, the screen closes with RESULT_OK;
 * refused, the answer's msg shows and the form stays.
 */
class RefundResponse implements IResponse<Object> {

    private final RefundApplyActivity activity;

    RefundResponse(RefundApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, Object result) {
        activity.hideProgressDialog();
        if ("200".equals(JsonUtils.getStatusCode(msg))) {
            ToastUtils.show(R.string.refund_apply_submitted);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtils.show(JsonUtils.getStringField(msg, STATUS_MSG));
        }
    }

    @Override
    public void onFailure(String url, int code, String msg) {
        activity.hideProgressDialog();
    }
}
