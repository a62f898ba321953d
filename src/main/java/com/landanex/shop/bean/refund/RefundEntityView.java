package com.landanex.shop.bean.refund;

import java.io.Serializable;
import java.util.List;

/**
 * A money refund: its status, how the money goes back (refundType manual or auto, payType, account), the amount and its steps.
 */
public class RefundEntityView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String soNo;
	private String status;
	private String refundType;
	private String payType;
	private String account;
	private double refundAmount;
	private List<RefundLogView> refundLogViews;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSoNo() {
		return soNo;
	}

	public void setSoNo(String soNo) {
		this.soNo = soNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRefundType() {
		return refundType;
	}

	public void setRefundType(String refundType) {
		this.refundType = refundType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public double getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(double refundAmount) {
		this.refundAmount = refundAmount;
	}

	public List<RefundLogView> getRefundLogViews() {
		return refundLogViews;
	}

	public void setRefundLogViews(List<RefundLogView> refundLogViews) {
		this.refundLogViews = refundLogViews;
	}
}
