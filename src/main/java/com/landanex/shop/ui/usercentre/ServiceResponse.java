package com.landanex.shop.ui.usercentre;

import com.landanex.shop.bean.SiteExtSrvView;
import com.landanex.shop.network.volley.IResponse;

import java.util.ArrayList;

/**
 * Shows a page of services; either way the request is over, so the list may load again.
 */
public class ServiceResponse implements IResponse<ArrayList<SiteExtSrvView>> {
    private final MyServiceActivity activity;

    public ServiceResponse(MyServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, ArrayList<SiteExtSrvView> result) {
        activity.hideProgressDialog();
        activity.listView.onRefreshComplete();
        activity.idle = true;
        activity.showServices(result);
    }

    @Override
    public void onFailure(String url, int code, String msg) {
        activity.hideProgressDialog();
        activity.listView.onRefreshComplete();
        activity.idle = true;
    }
}
