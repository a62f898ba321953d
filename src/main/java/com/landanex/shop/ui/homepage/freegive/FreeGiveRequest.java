package com.landanex.shop.ui.homepage.freegive;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The member's claim of the promotion shown.
 */
public class FreeGiveRequest implements IRequest {
	private final FreeGiveDetailActivity activity;

	public FreeGiveRequest(FreeGiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("promotionId", activity.promotionDefView.getId());
		params.put("sid", PrefsHelper.getInstance(activity).getString("sid"));
		params.put("callType", "app");
		return params;
	}
}
