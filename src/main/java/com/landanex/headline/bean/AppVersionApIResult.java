/*
 * Wraps one AppVersionView in a BaseAPIResult subclass; the view stays null until the setter runs.
 */
package com.landanex.headline.bean;

import java.io.Serializable;

public class AppVersionApIResult extends BaseAPIResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private AppVersionView appVersionView;

	public AppVersionView getAppVersionView() {
		return appVersionView;
	}

	public void setAppVersionView(AppVersionView appVersionView) {
		this.appVersionView = appVersionView;
	}
}
