package com.landanex.shop.bean.refund;

import java.io.Serializable;

/**
 * What the application screen is given: a money refund of a whole order, or a return or exchange of one of its lines.
 */
public class RefundTempOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean refundMoney;
	private String soId;
	private String soNo;
	private String soItemId;
	private String skuName;
	private int count;
	private String totalAmount;
	private String singlePrice;
	private String payName;
	private String mainCloudUrl;
	private int applyCount;


	public boolean isRefundMoney() {
		return refundMoney;
	}

	public void setRefundMoney(boolean refundMoney) {
		this.refundMoney = refundMoney;
	}

	public String getSoId() {
		return soId;
	}

	public void setSoId(String soId) {
		this.soId = soId;
	}

	public String getSoNo() {
		return soNo;
	}

	public void setSoNo(String soNo) {
		this.soNo = soNo;
	}

	public String getSoItemId() {
		return soItemId;
	}

	public void setSoItemId(String soItemId) {
		this.soItemId = soItemId;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public String getMainCloudUrl() {
		return mainCloudUrl;
	}

	public void setMainCloudUrl(String mainCloudUrl) {
		this.mainCloudUrl = mainCloudUrl;
	}

	public int getApplyCount() {
		return applyCount;
	}

	public void setApplyCount(int applyCount) {
		this.applyCount = applyCount;
	}
}
