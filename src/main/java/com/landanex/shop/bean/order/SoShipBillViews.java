/*
 * Wraps an API response carrying a list of shipment views; the field is package-private, so
 * classes in this package can read it directly.
 */
package com.landanex.shop.bean.order;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

public class SoShipBillViews extends BaseAPIResult implements Serializable{
	List<SoShipBillView> soShipBillViews;

	public List<SoShipBillView> getSoShipBillViews() {
		return soShipBillViews;
	}

	public void setSoShipBillViews(List<SoShipBillView> soShipBillViews) {
		this.soShipBillViews = soShipBillViews;
	}
}
