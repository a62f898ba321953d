package com.landanex.shop.ui.mall;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * Sends the keyword, counted among the keywords users search.
 */
public class SearchKeywordRequest implements IRequest {
	private final SearchActivity activity;
	private final String keyword;

	public SearchKeywordRequest(SearchActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("callType", "app");
		String sid = PrefsHelper.getInstance(activity).getString("sid");
		if (StringUtils.isNotEmpty(sid)) {
			params.put("sid", sid);
		}
		return params;
	}
}
