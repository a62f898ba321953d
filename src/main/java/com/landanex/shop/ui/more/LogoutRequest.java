package com.landanex.shop.ui.more;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The log-out's parameters: the session that ends.
 */
public class LogoutRequest implements IRequest {

    private final MoreActivity activity;

    public LogoutRequest(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cartId", "");
        params.put("sid", PrefsHelper.getInstance(activity).getString("sid"));
        return params;
    }
}
