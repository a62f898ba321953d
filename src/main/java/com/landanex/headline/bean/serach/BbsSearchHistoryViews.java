/*
 * Wraps a list of bbsSearchHistoryViewInfo entries in a BaseAPIResult subtype.
 */
package com.landanex.headline.bean.serach;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsSearchHistoryViews extends BaseAPIResult{

	/**
	 * Package-private field; the getter returns this same list reference, so edits made through it
	 * change the bean.
	 */
	List<bbsSearchHistoryViewInfo> bbsSearchHistoryViews;

	public List<bbsSearchHistoryViewInfo> getBbsSearchHistoryViews() {
		return bbsSearchHistoryViews;
	}

	public void setBbsSearchHistoryViews(
			List<bbsSearchHistoryViewInfo> bbsSearchHistoryViews) {
		this.bbsSearchHistoryViews = bbsSearchHistoryViews;
	}
	
	
}
