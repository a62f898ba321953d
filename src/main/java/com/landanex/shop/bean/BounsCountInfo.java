/*
 * Adds a total and a trial bonus count to the BaseAPIResult fields. Both counts are strings stored
 * as given, with no parsing and no check of one against the other.
 */
package com.landanex.shop.bean;

import com.landanex.headline.bean.BaseAPIResult;
/**
 * 体验金信息Bean
 *
 *
 */
public class BounsCountInfo extends BaseAPIResult {

	private static final long serialVersionUID = 1L;
/**
 * 总领取bonus 数
 */
	private String totalCount;
	/**
	 * 试用bonus数
	 */
	private String tryCount;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTryCount() {
		return tryCount;
	}

	public void setTryCount(String tryCount) {
		this.tryCount = tryCount;
	}


	/**
	 * Static accessor for the fixed stream version constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
