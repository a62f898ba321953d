/*
 * API result carrying a list of AppSystemMsgViewInfo entries; its accessors use the singular name
 * AppSystemMsgView although the field holds the plural list.
 */
package com.landanex.headline.bean.friends;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class AppSystemMsgView extends BaseAPIResult {
	List<AppSystemMsgViewInfo> appSystemMsgViews;

	public List<AppSystemMsgViewInfo> getAppSystemMsgView() {
		return appSystemMsgViews;
	}

	public void setAppSystemMsgView(List<AppSystemMsgViewInfo> appSystemMsgViews) {
		this.appSystemMsgViews = appSystemMsgViews;
	}

}
