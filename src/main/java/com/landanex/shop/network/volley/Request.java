package com.landanex.shop.network.volley;

import java.util.HashMap;
import java.util.Map;

/**
 * A request's params given as a map, with a hook that runs as the request starts.
 */
public class Request implements IRequest {

	/** Runs on the calling thread just before the request is sent. */
	public void onPreStart() {
	}

	public Map<String, String> getParams() {
		return new HashMap<String, String>();
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		onPreStart();
		Map<String, String> params = getParams();
		return params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
	}
}
