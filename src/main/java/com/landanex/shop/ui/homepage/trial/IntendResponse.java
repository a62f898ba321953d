package com.landanex.shop.ui.homepage.trial;

import com.landanex.shop.bean.trial.ActIntendView;
import com.landanex.shop.network.volley.IResponse;

import java.util.ArrayList;

/**
 * A page of the supports (intends): the list shows it.
 */
public class IntendResponse implements IResponse<ArrayList<ActIntendView>> {
    private final TrialIntentActivity activity;

    public IntendResponse(TrialIntentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, ArrayList<ActIntendView> result) {
        activity.showIntendList(result);
    }

    @Override
    public void onFailure(String url, int code, String msg) {
        activity.showIntendList(null);
    }
}
