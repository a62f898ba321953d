/*
 * Carries two separate lists of BbsForumView, bbsForumViews and bbsForumViews2, plus a vid string,
 * on top of BaseAPIResult. Each setter stores the given reference, so if a caller passes the same
 * list twice, both fields point at one list.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

public class BbsForumListAPIResult extends BaseAPIResult implements
		Serializable {
	private List<BbsForumView> bbsForumViews2;

	private List<BbsForumView> bbsForumViews;
	
	String vid;

	public List<BbsForumView> getBbsForumViews2() {
		return bbsForumViews2;
	}

	public void setBbsForumViews2(List<BbsForumView> bbsForumViews2) {
		this.bbsForumViews2 = bbsForumViews2;
	}

	public List<BbsForumView> getBbsForumViews() {
		return bbsForumViews;
	}

	public void setBbsForumViews(List<BbsForumView> bbsForumViews) {
		this.bbsForumViews = bbsForumViews;
	}

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

	
	
}
