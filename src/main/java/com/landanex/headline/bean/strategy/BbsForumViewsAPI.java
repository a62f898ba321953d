/*
 * Wraps a list of BbsForumViews in a BaseAPIResult subtype; the package-private field is null
 * until set and is returned by reference.
 */
package com.landanex.headline.bean.strategy;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsForumViewsAPI extends BaseAPIResult {
	List<BbsForumViews> bbsForumViews;

	public List<BbsForumViews> getBbsForumViews() {
		return bbsForumViews;
	}

	public void setBbsForumViews(List<BbsForumViews> bbsForumViews) {
		this.bbsForumViews = bbsForumViews;
	}
	
	

}
