/*
 * Carries two separate lists of AppBbsSubcribeCateView, first and second, inside a BaseAPIResult
 * subtype, each with its own getter and setter.
 */
package com.landanex.headline.bean.strategy;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class AppBbsSubcribeCateViewsAPI extends BaseAPIResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The two lists are independent: setting one leaves the other untouched, and either may be
	 * null or hold the same elements as the other.
	 */
	List<AppBbsSubcribeCateView> appBbsSubcribeCateViews_first;
	List<AppBbsSubcribeCateView> appBbsSubcribeCateViews_second;
	public List<AppBbsSubcribeCateView> getAppBbsSubcribeCateViews_first() {
		return appBbsSubcribeCateViews_first;
	}
	public void setAppBbsSubcribeCateViews_first(
			List<AppBbsSubcribeCateView> appBbsSubcribeCateViews_first) {
		this.appBbsSubcribeCateViews_first = appBbsSubcribeCateViews_first;
	}
	public List<AppBbsSubcribeCateView> getAppBbsSubcribeCateViews_second() {
		return appBbsSubcribeCateViews_second;
	}
	public void setAppBbsSubcribeCateViews_second(
			List<AppBbsSubcribeCateView> appBbsSubcribeCateViews_second) {
		this.appBbsSubcribeCateViews_second = appBbsSubcribeCateViews_second;
	}
	

}
