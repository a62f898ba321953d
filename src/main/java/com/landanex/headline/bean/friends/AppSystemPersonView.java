/*
 * API result wrapping a single AppSystemPersonViewInfo, kept in a field whose name and accessors
 * say appSystemMsgView.
 */
package com.landanex.headline.bean.friends;

import com.landanex.headline.bean.BaseAPIResult;

public class AppSystemPersonView extends BaseAPIResult{
AppSystemPersonViewInfo appSystemMsgView;

public AppSystemPersonViewInfo getAppSystemMsgView() {
	return appSystemMsgView;
}

public void setAppSystemMsgView(AppSystemPersonViewInfo appSystemMsgView) {
	this.appSystemMsgView = appSystemMsgView;
}
}
