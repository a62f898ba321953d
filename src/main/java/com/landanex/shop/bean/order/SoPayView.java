package com.landanex.shop.bean.order;

import java.io.Serializable;

/**
 * A payment of an order: how it was paid and how much.
 */
public class SoPayView implements Serializable {
	private static final long serialVersionUID = 1L;

	private String payTypeCode;
	private Double money;

	public String getPayTypeCode() {
		return payTypeCode;
	}

	public Double getMoney() {
		return money;
	}
}
