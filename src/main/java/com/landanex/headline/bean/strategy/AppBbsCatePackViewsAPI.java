/*
 * Wraps a list of AppBbsCatePackViews in a BaseAPIResult subtype; the package-private field is
 * null until the setter runs, and the getter returns that same reference.
 */
package com.landanex.headline.bean.strategy;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class AppBbsCatePackViewsAPI extends BaseAPIResult {
	List<AppBbsCatePackViews> appBbsCatePackViews;

	public List<AppBbsCatePackViews> getAppBbsCatePackViews() {
		return appBbsCatePackViews;
	}

	public void setAppBbsCatePackViews(
			List<AppBbsCatePackViews> appBbsCatePackViews) {
		this.appBbsCatePackViews = appBbsCatePackViews;
	}
	
	
}
