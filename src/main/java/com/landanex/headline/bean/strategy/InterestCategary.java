/*
 * Extends Categary with three string fields, so it can stand wherever a Categary is expected while
 * carrying the extra values.
 */
package com.landanex.headline.bean.strategy;

import java.io.Serializable;

public class InterestCategary extends Categary implements Serializable {
	
	
	private String interestName;
	/**
	 * isInterest and isShow are strings, not booleans, and null until set.
	 */
	private String isInterest;
	private String isShow;
	
	
	public String getInterestName() {
		return interestName;
	}
	public void setInterestName(String interestName) {
		this.interestName = interestName;
	}
	public String getIsInterest() {
		return isInterest;
	}
	public void setIsInterest(String isInterest) {
		this.isInterest = isInterest;
	}
	public String getIsShow() {
		return isShow;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
    
}
