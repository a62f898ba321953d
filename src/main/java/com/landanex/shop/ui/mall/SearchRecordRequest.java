package com.landanex.shop.ui.mall;

/**
 * Sends the keyword, kept in the user's search history.
 */
public class SearchRecordRequest extends SearchKeywordRequest {

	public SearchRecordRequest(SearchActivity activity, String keyword) {
		super(activity, keyword);
	}
}
