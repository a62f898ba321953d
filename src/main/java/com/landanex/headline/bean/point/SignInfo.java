/*
 * Holds two string flags, three integer counts and a MeLevelView, exposed through getters and
 * setters with no logic between them. It extends BaseAPIResult and also declares Serializable
 * directly.
 */
package com.landanex.headline.bean.point;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.MeLevelView;

import java.io.Serializable;

public class SignInfo extends BaseAPIResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * isAddPoint and checkInStatus are strings rather than booleans, so callers compare their
	 * text; both are null until set.
	 */
	private String isAddPoint;
	private String checkInStatus;
	/**
	 * pointCount, totalPoint and checkInCount start at 0 and are not linked; nothing here adds
	 * pointCount into totalPoint.
	 */
	private int pointCount;
	private int totalPoint;
	private int checkInCount;
	private MeLevelView meLevelView;
	
	public MeLevelView getMeLevelView() {
		return meLevelView;
	}

	public void setMeLevelView(MeLevelView meLevelView) {
		this.meLevelView = meLevelView;
	}

	public String getIsAddPoint() {
		return isAddPoint;
	}

	public void setIsAddPoint(String isAddPoint) {
		this.isAddPoint = isAddPoint;
	}

	public String getCheckInStatus() {
		return checkInStatus;
	}

	public void setCheckInStatus(String checkInStatus) {
		this.checkInStatus = checkInStatus;
	}

	public int getPointCount() {
		return pointCount;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public int getCheckInCount() {
		return checkInCount;
	}

	public void setCheckInCount(int checkInCount) {
		this.checkInCount = checkInCount;
	}

	public int getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}


}
