/*
 * Wraps an API response, adding the PayInstView payload to whatever BaseAPIResult carries for the
 * call.
 */
package com.landanex.shop.bean.order;

import com.landanex.headline.bean.BaseAPIResult;

public class PayInstAPIResult extends BaseAPIResult{
	private PayInstView payInstView;

	public PayInstView getPayInstView() {
		return payInstView;
	}

	public void setPayInstView(PayInstView payInstView) {
		this.payInstView = payInstView;
	}
	
}
