package com.landanex.shop.bean.refund;

/**
 * A goods return or exchange: its status, the goods, the user's description, the shop's answer (return address or the reason it was refused), the parcel sent back and the postage refunded.
 */
public class ReturnEntityView extends RefundEntityView {

	private static final long serialVersionUID = 1L;

	private String saleType;
	private String skuName;
	private String skuCloudPath;
	private int skuCount;
	private String returnComment;
	private String notPassComment;
	private String returnAddr;
	private String trackingNo;
	private String shipName;

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public String getSkuCloudPath() {
		return skuCloudPath;
	}

	public void setSkuCloudPath(String skuCloudPath) {
		this.skuCloudPath = skuCloudPath;
	}

	public int getSkuCount() {
		return skuCount;
	}

	public void setSkuCount(int skuCount) {
		this.skuCount = skuCount;
	}

	public String getReturnComment() {
		return returnComment;
	}

	public void setReturnComment(String returnComment) {
		this.returnComment = returnComment;
	}

	public String getNotPassComment() {
		return notPassComment;
	}

	public void setNotPassComment(String notPassComment) {
		this.notPassComment = notPassComment;
	}

	public String getReturnAddr() {
		return returnAddr;
	}

	public void setReturnAddr(String returnAddr) {
		this.returnAddr = returnAddr;
	}

	public String getTrackingNo() {
		return trackingNo;
	}

	public void setTrackingNo(String trackingNo) {
		this.trackingNo = trackingNo;
	}

	public String getShipName() {
		return shipName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}
}
