package com.landanex.headline.bean.friends;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;

/**
 * The list of self-media accounts.
 */
public class AppBbsWeMediaViews extends BaseAPIResult {
	private ArrayList<AppBbsWeMediaViewsInfo> appBbsWeMediaViews;

	public ArrayList<AppBbsWeMediaViewsInfo> getAppBbsWeMediaViews() {
		return appBbsWeMediaViews;
	}
}
