package com.landanex.shop.ui.usercentre.order;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of the logistics request (the order number is in its url): the member's session.
 */
public class LogisticsRequestHandler implements IRequest {
    private final LogisticsActivity activity;

    public LogisticsRequestHandler(LogisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(activity).getString("sid"));
        params.put("callType", "app");
        return params;
    }
}
