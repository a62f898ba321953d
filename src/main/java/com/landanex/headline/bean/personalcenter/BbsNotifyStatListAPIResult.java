/*
 * Wraps a list of BbsNotifyStatView entries in datas, stored and returned by reference and null
 * until set.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsNotifyStatListAPIResult extends BaseAPIResult {

	private List<BbsNotifyStatView> datas;

	public List<BbsNotifyStatView> getDatas() {
		return datas;
	}

	public void setDatas(List<BbsNotifyStatView> datas) {
		this.datas = datas;
	}
	

}
