package com.landanex.shop.network.volley;

import java.util.HashMap;
import java.util.Map;

/**
 * A request with these params, whatever the API.
 */
public abstract class NetworkRequest implements IRequest {

	private final HashMap<String, String> params;

	public NetworkRequest(Map<String, String> params) {
		this.params = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		return params;
	}
}
