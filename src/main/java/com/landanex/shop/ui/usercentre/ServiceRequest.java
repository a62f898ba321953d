package com.landanex.shop.ui.usercentre;

import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of one page of services: the member's session, the page and its size.
 */
public class ServiceRequest implements IRequest {
    private final MyServiceActivity activity;

    public ServiceRequest(MyServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", activity.sid);
        params.put("page", String.valueOf(activity.page));
        params.put("pageSize", String.valueOf(activity.pageSize));
        return params;
    }
}
