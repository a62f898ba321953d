package com.landanex.shop.ui.usercentre;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of the order's reviews: the member's session and the order number.
 */
public class ReviewRequest implements IRequest {
    private final EvaluateOrderActivity activity;

    public ReviewRequest(EvaluateOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(activity).getString("sid"));
        params.put("soNo", activity.soEntityView.getSoNo());
        params.put("callType", "app");
        return params;
    }
}
