package com.landanex.shop.ui.homepage.freegive;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The promotion's detail is asked with the member's session, when there is one.
 */
public class PromotionRequest implements IRequest {
	private final FreeGiveDetailActivity activity;

	public PromotionRequest(FreeGiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", PrefsHelper.getInstance(activity).getString("sid"));
		return params;
	}
}
