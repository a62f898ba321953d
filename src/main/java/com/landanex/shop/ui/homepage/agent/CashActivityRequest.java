package com.landanex.shop.ui.homepage.agent;

import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The endorsement campaigns are asked with the member's session, when there is one.
 */
public class CashActivityRequest implements IRequest {

    public CashActivityRequest(AgentMainActivity activity) {
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));
        params.put("callType", "app");
        return params;
    }
}
