package com.landanex.shop.bean.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders as the order list answers them.
 */
public class OrderListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<SoEntityView> soEntityViews = new ArrayList<SoEntityView>();

	public List<SoEntityView> getSoEntityViews() {
		return soEntityViews;
	}
}
