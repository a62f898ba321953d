/*
 * Wraps one HotFixVersionView in a BaseAPIResult subclass; its accessors use the HotFixVersionView
 * name while the backing field is appBbsPatchView.
 */
package com.landanex.headline.bean;

import java.io.Serializable;

public class HotFixVersionApIResult extends BaseAPIResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private HotFixVersionView appBbsPatchView;

	public HotFixVersionView getHotFixVersionView() {
		return appBbsPatchView;
	}

	public void setHotFixVersionView(HotFixVersionView appVersionView) {
		this.appBbsPatchView = appVersionView;
	}
}
