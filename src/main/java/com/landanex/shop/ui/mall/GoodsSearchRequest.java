package com.landanex.shop.ui.mall;

import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of one page of the goods search.
 */
public class GoodsSearchRequest implements IRequest {
	private final HashMap<String, String> params;

	public GoodsSearchRequest(SearchActivity activity, HashMap<String, String> params) {
		this.params = params;
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		return params;
	}
}
