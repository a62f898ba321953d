package com.landanex.shop.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * The user's orders as the return list answers them, each line marked whether it may be returned.
 */
public class RefundOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RefundSoEntityView> refundSoEntityView;


	public List<RefundSoEntityView> getRefundSoEntityView() {
		return refundSoEntityView;
	}

	public void setRefundSoEntityView(List<RefundSoEntityView> refundSoEntityView) {
		this.refundSoEntityView = refundSoEntityView;
	}
}
