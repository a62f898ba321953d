package com.landanex.shop.ui.homepage.trial;

import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of the guide page's add to cart.
 */
public class AddCartRequest implements IRequest {
    private final HashMap<String, String> params;

    public AddCartRequest(GuangActivity owner, HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        return params;
    }
}
