/*
 * Wraps a list of BbsSubscribeViewsInfo entries in a BaseAPIResult subtype, storing and returning
 * the list reference as given, so it stays null until set.
 */
package com.landanex.headline.bean.strategy;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsSubscribeViews extends BaseAPIResult {

	List<BbsSubscribeViewsInfo> bbsSubscribeViews;

	public List<BbsSubscribeViewsInfo> getBbsSubscribeViews() {
		return bbsSubscribeViews;
	}

	public void setBbsSubscribeViews(
			List<BbsSubscribeViewsInfo> bbsSubscribeViews) {
		this.bbsSubscribeViews = bbsSubscribeViews;
	}
	
	
}
