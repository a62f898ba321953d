/*
 * Response carrying a list of BbsPostsView entries, a vid string and an int totalCount that
 * defaults to 0; nothing here ties totalCount to the list size.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsPostsViewAPI extends BaseAPIResult {
	/**
	 * These fields have package access, so classes in this package can change them without going
	 * through the setters.
	 */
	List<BbsPostsView> bbsPostsViews;
	String vid;

	int totalCount;

	public List<BbsPostsView> getBbsPostsViews() {
		return bbsPostsViews;
	}

	public void setBbsPostsViews(List<BbsPostsView> bbsPostsViews) {
		this.bbsPostsViews = bbsPostsViews;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
