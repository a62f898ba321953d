/*
 * Describes one shipment of an order: its carrier and tracking data, its item list, and a detail
 * result parsed from JSON. Plain fields are stored as given. The detail result is the exception:
 * its setter receives JSON text and keeps only the object that JsonUtils.fromJson produces, which
 * getBillDetailResult then returns.
 */
package com.landanex.shop.bean.order;

import com.landanex.headline.network.JsonUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SoShipBillView implements Serializable {

	protected String id;

	protected String soEntityId;

	protected String storeSoNo;

	protected String biSoNo;

	protected String shipName;

	protected String trackingNo;

	/**
	 * Unlike the order view's string times, the ship time is a java.util.Date, which is mutable
	 * and is returned by reference from getShipTime.
	 */
	protected Date shipTime;

	protected String status;

	protected String returnData;

	protected BillDetailResult billDetailResult;
	
	private List<SoShipBillItemView> soShipBillItemViews;

	public List<SoShipBillItemView> getSoShipBillItemViews() {
		return soShipBillItemViews;
	}

	public void setSoShipBillItemViews(
			List<SoShipBillItemView> soShipBillItemViews) {
		this.soShipBillItemViews = soShipBillItemViews;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setSoEntityId(String soEntityId) {
		this.soEntityId = soEntityId;
	}

	public String getSoEntityId() {
		return soEntityId;
	}

	public void setStoreSoNo(String storeSoNo) {
		this.storeSoNo = storeSoNo;
	}

	public String getStoreSoNo() {
		return storeSoNo;
	}

	public void setBiSoNo(String biSoNo) {
		this.biSoNo = biSoNo;
	}

	public String getBiSoNo() {
		return biSoNo;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public String getShipName() {
		return shipName;
	}

	public void setTrackingNo(String trackingNo) {
		this.trackingNo = trackingNo;
	}

	public String getTrackingNo() {
		return trackingNo;
	}

	public void setShipTime(Date shipTime) {
		this.shipTime = shipTime;
	}

	public Date getShipTime() {
		return shipTime;
	}

	@Override
	public String toString() {
		// Includes the item list through its own toString, but not the parsed bill detail; a null
		// list prints as null.
		return "SoShipBillView [id=" + id + ", soEntityId=" + soEntityId
				+ ", storeSoNo=" + storeSoNo + ", biSoNo=" + biSoNo
				+ ", shipName=" + shipName + ", trackingNo=" + trackingNo
				+ ", shipTime=" + shipTime + ", status=" + status
				+ ", returnData=" + returnData + ", soShipBillItemViews="
				+ soShipBillItemViews + "]";
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReturnData() {
		return returnData;
	}

	public void setReturnData(String returnData) {
		this.returnData = returnData;
	}

	public BillDetailResult getBillDetailResult() {
		return billDetailResult;
	}

	// Parses the JSON text into a BillDetailResult.
	public void setBillDetailResult(String json) {
		// Each call replaces the previously parsed result, and the raw JSON string is not kept
		// anywhere on this object.
		this.billDetailResult = JsonUtils.fromJson(json, BillDetailResult.class);
	}

}
