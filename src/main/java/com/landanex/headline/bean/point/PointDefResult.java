/*
 * Groups PointDefView entries under a name with a finished count, as one element of the list held
 * by PointDefAPIResult.
 */
package com.landanex.headline.bean.point;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class PointDefResult extends BaseAPIResult {
	private static final long serialVersionUID = 1L;
	
	/**
	 * finishedNum is stored on its own and is not computed from mePointDefViews, so the two can
	 * disagree if only one is set.
	 */
	private int finishedNum;
	private String defName;
	private List<PointDefView> mePointDefViews;
	
	public int getFinishedNum() {
		return finishedNum;
	}
	public void setFinishedNum(int finishedNum) {
		this.finishedNum = finishedNum;
	}
	public String getDefName() {
		return defName;
	}
	public void setDefName(String defName) {
		this.defName = defName;
	}
	public List<PointDefView> getMePointDefViews() {
		return mePointDefViews;
	}
	public void setMePointDefViews(List<PointDefView> mePointDefViews) {
		this.mePointDefViews = mePointDefViews;
	}
	
	
}
