package com.landanex.shop.ui.homepage.trial;

import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of the guide page's free-product check.
 */
public class FreeProdCheckRequest implements IRequest {
    private final HashMap<String, String> params;

    public FreeProdCheckRequest(GuangActivity.JsBridge owner, HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        return params;
    }
}
