package com.landanex.shop.network.volley;

import com.landanex.headline.utils.PrefsHelper;

import java.util.HashMap;

/**
 * A request whose params the caller puts in the holder in config; the member's session (sid) goes
 * with them unless config put one.
 */
public abstract class RequestBean implements IRequest {

	private HashMap<String, String> paramsHolder;

	public abstract void config(RequestBean requestBean);

	public HashMap<String, String> getParamsHolder() {
		return paramsHolder;
	}

	public void setParamsHolder(HashMap<String, String> paramsHolder) {
		this.paramsHolder = paramsHolder;
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		paramsHolder = null;
		config(this);
		HashMap<String, String> params = paramsHolder == null ? new HashMap<String, String>() : paramsHolder;
		if (!params.containsKey("sid")) {
			params.put("sid", PrefsHelper.getSid());
		}
		return params;
	}
}
