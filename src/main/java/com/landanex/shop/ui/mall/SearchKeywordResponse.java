package com.landanex.shop.ui.mall;

import com.landanex.shop.network.volley.IResponse;

import java.util.HashMap;

/**
 * The counted keyword changes the keyword list, so the list is asked again.
 */
public class SearchKeywordResponse implements IResponse<HashMap<String, Object>> {
	private final SearchActivity activity;

	public SearchKeywordResponse(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String msg, HashMap<String, Object> result) {
		activity.loadKeywords();
	}

	@Override
	public void onFailure(String url, int code, String msg) {
	}
}
