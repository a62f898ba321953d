package com.landanex.shop.ui.mall;

import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The params of the keyword list: the first page of nine.
 */
public class KeywordListRequest implements IRequest {
	private final HashMap<String, String> params;

	public KeywordListRequest(SearchActivity activity, HashMap<String, String> params) {
		this.params = params;
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		return params;
	}
}
