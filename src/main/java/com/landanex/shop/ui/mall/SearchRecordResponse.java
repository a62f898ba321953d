package com.landanex.shop.ui.mall;

import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.ui.homepage.SearchCache;

import java.util.HashMap;

/**
 * Once the server keeps the searched keyword in the user's history, the SearchCache keeps it too
 * (each keyword once, the latest last).
 */
public class SearchRecordResponse implements IResponse<HashMap<String, Object>> {
	private final SearchActivity activity;

	public SearchRecordResponse(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String msg, HashMap<String, Object> result) {
		SearchCache.getInstance().getRecordList().remove(activity.keyword);
		SearchCache.getInstance().getRecordList().add(activity.keyword);
	}

	@Override
	public void onFailure(String url, int code, String msg) {
	}
}
