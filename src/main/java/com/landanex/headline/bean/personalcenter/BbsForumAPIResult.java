/*
 * Carries one BbsForumView and a list of BbsForumView entries called subBbsForumView, on top of
 * BaseAPIResult. Both start null, and the setters store the given references.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsForumAPIResult extends BaseAPIResult {
	private BbsForumView bbsForumView;
	private List<BbsForumView> subBbsForumView;

	public BbsForumView getBbsForumView() {
		return bbsForumView;
	}

	public void setBbsForumView(BbsForumView bbsForumView) {
		this.bbsForumView = bbsForumView;
	}

	public List<BbsForumView> getSubBbsForumView() {
		return subBbsForumView;
	}

	public void setSubBbsForumView(List<BbsForumView> subBbsForumView) {
		this.subBbsForumView = subBbsForumView;
	}

}
