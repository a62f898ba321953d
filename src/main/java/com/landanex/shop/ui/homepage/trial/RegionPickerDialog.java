package com.landanex.shop.ui.homepage.trial;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of the trial activity's detail question.
 */
public class RegionPickerDialog implements IRequest {
    private final ActDetailActivity activity;

    public RegionPickerDialog(ActDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public HashMap<String, String> getParams(String apiName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(activity).getString("sid"));
        params.put("callType", "app");
        return params;
    }
}
