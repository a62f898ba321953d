package com.landanex.shop.ui.homepage.trial;

import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of the product pictures question.
 */
public class ImageListRequest implements IRequest {
    private final HashMap<String, String> params;

    public ImageListRequest(ActImageDetailActivity activity, HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        return params;
    }
}
