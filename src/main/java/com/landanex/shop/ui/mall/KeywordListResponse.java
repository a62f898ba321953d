package com.landanex.shop.ui.mall;

import com.landanex.shop.bean.mall.KeyWord;
import com.landanex.shop.network.volley.IResponse;

import java.util.ArrayList;

/**
 * Shows the keywords users search most in the grid above the results.
 */
public class KeywordListResponse implements IResponse<ArrayList<KeyWord>> {
	private final SearchActivity activity;

	public KeywordListResponse(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String msg, ArrayList<KeyWord> result) {
		activity.keywords.clear();
		if (result != null) {
			activity.keywords.addAll(result);
		}
		activity.keywordAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(String url, int code, String msg) {
	}
}
