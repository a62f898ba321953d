package com.landanex.shop.ui.homepage.trial;

import com.landanex.shop.network.volley.IResponse;

/**
 * The application as it stands after a report was published or edited: the screen shows it again.
 */
public class JoinStateResponse implements IResponse<Object> {
    private final TrialIntentActivity activity;

    public JoinStateResponse(TrialIntentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String body, Object result) {
        JoinDetailResponse.show(activity, body);
    }

    @Override
    public void onFailure(String url, int code, String msg) {
    }
}
