package com.landanex.shop.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * A carrier's tracking answer for one shipment (SoShipBillView.returnData): its events, the latest
 * first.
 */
public class BillDetailResult implements Serializable {

	private List<BillDetail> data;

	public List<BillDetail> getData() {
		return data;
	}

	/**
	 * One tracking event: when, and what happened.
	 */
	public static class BillDetail implements Serializable {
		private String time;
		private String context;

		public String getTime() {
			return time;
		}

		public String getContext() {
			return context;
		}
	}
}
