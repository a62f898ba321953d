package com.landanex.shop.network.volley;

import com.landanex.headline.utils.PrefsHelper;

import java.util.HashMap;

/**
 * The params of a question asked with the member's session: sid and callType "app".
 */
public class SessionRequest implements IRequest {

	@Override
	public HashMap<String, String> getParams(String apiName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", PrefsHelper.getInstance().getString("sid"));
		params.put("callType", "app");
		return params;
	}
}
