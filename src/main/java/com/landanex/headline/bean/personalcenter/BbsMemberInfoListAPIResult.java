/*
 * Adds one list of BbsMemberInfoView entries to BaseAPIResult. The list starts null, and its
 * setter keeps the given reference, null included.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsMemberInfoListAPIResult extends BaseAPIResult{

	private List<BbsMemberInfoView> bbsMemberInfoViews;

	public List<BbsMemberInfoView> getBbsMemberInfoViews() {
		return bbsMemberInfoViews;
	}

	public void setBbsMemberInfoViews(List<BbsMemberInfoView> bbsMemberInfoViews) {
		this.bbsMemberInfoViews = bbsMemberInfoViews;
	}
	
	
}
