package com.landanex.shop.ui.mall;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * The answer to a counted keyword is read as a map.
 */
public class SearchKeywordTypeToken extends TypeToken<HashMap<String, Object>> {
	public SearchKeywordTypeToken(SearchActivity activity) {
	}
}
