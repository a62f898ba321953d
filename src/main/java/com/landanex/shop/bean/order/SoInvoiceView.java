package com.landanex.shop.bean.order;

import java.io.Serializable;

/**
 * The invoice asked for an order: its kind, title and what it is for.
 */
public class SoInvoiceView implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String title;
	private String forType;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getForType() {
		return forType;
	}
}
