/*
 * Wraps a single BbsNotifyStatView as its data payload, which stays null until setData is called.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

public class BbsNotifyStatAPIResult extends BaseAPIResult {

	private BbsNotifyStatView data;

	public BbsNotifyStatView getData() {
		return data;
	}

	public void setData(BbsNotifyStatView data) {
		this.data = data;
	}

}
