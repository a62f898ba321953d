package com.landanex.shop.ui.homepage.trial;

import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of the trial application's state question.
 */
public class JoinStateRequest implements IRequest {
    private final HashMap<String, String> params;

    public JoinStateRequest(TrialIntentActivity activity, HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        return params;
    }
}
