package com.landanex.shop.ui.homepage.trial;

import com.landanex.shop.network.volley.SessionRequest;

/**
 * The params of the trial activity's detail question.
 */
public class RegionPickerDialog extends SessionRequest {

    public RegionPickerDialog(ActDetailActivity activity) {
    }
}
