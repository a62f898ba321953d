/*
 * Holds the popular system label list for one API result. The list starts null, and the setter
 * stores whatever reference it is given, null included.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

/**
 * 系统标签列表APIResult
 *
 */
public class BbsSystemLabelListAPIResult extends BaseAPIResult {

	private static final long serialVersionUID = -1528271768408378104L;
	
	private List<BbsSystemLabelView> popularLabels; //热门标签列表

	public List<BbsSystemLabelView> getPopularLabels() {
		return popularLabels;
	}

	public void setPopularLabels(List<BbsSystemLabelView> popularLabels) {
		this.popularLabels = popularLabels;
	}
}
