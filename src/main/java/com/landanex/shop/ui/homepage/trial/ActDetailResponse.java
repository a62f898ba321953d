package com.landanex.shop.ui.homepage.trial;

import com.landanex.shop.bean.trial.ActDefView;
import com.landanex.shop.network.volley.IResponse;

/**
 * The trial activity's detail: the screen shows it, its pictures, the goods sold with it and the
 * member's application.
 */
public class ActDetailResponse implements IResponse<ActDefView> {
    private final ActDetailActivity activity;

    public ActDetailResponse(ActDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, ActDefView result) {
        if (result == null) {
            return;
        }
        activity.actDefView = result;
        activity.bindData();
        activity.setupImages();
        activity.showHotSellGoods();
        activity.refreshState();
    }

    @Override
    public void onFailure(String url, int code, String msg) {
    }
}
