package com.landanex.shop.ui.mall;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * The answer to a kept search record is read as a map.
 */
public class SearchRecordTypeToken extends TypeToken<HashMap<String, Object>> {
	public SearchRecordTypeToken(SearchActivity activity) {
	}
}
