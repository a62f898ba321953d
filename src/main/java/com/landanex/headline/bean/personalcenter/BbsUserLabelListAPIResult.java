/*
 * Pairs a user's label views with system label views in one API result. Both lists start null and
 * are stored exactly as passed.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

/**
 *用户标签
 *
 */
public class BbsUserLabelListAPIResult extends BaseAPIResult {
	
	private static final long serialVersionUID = -8581224060222946810L;
	private List<BbsUserLabelView> userLabels; //userlabel
	private List<BbsSystemLabelView> bbsSystemLabels;
	
	/**
	 * Builds the text from each list's own toString output; a null list prints as the word null.
	 */
	@Override
	public String toString() {
		return "BbsUserLabelListAPIResult [userLabels=" + userLabels
				+ ", bbsSystemLabels=" + bbsSystemLabels + "]";
	}

	public List<BbsUserLabelView> getUserLabels() {
		return userLabels;
	}
	
	public void setUserLabels(List<BbsUserLabelView> userLabels) {
		this.userLabels = userLabels;
	}

	public List<BbsSystemLabelView> getBbsSystemLabels() {
		return bbsSystemLabels;
	}

	public void setBbsSystemLabels(List<BbsSystemLabelView> bbsSystemLabels) {
		this.bbsSystemLabels = bbsSystemLabels;
	}
	
}
