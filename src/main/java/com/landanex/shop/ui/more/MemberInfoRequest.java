package com.landanex.shop.ui.more;

import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The member information request's parameters, as the settings screen made them.
 */
public class MemberInfoRequest implements IRequest {

    private final HashMap<String, String> params;

    public MemberInfoRequest(MoreActivity activity, HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        return params;
    }
}
