package com.landanex.shop.ui.homepage.trial;

import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of the trial report's question.
 */
public class ReportDetailRequest implements IRequest {
    private final TrialReportDetailActivity activity;

    public ReportDetailRequest(TrialReportDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", activity.sid);
        params.put("callType", "app");
        return params;
    }
}
