/*
 * API result describing one order: its number, total, creation time as a preformatted string, the
 * full SoEntityView, payment type id, subject and the amount actually paid. Every field is a plain
 * mutable property with no default, so each getter returns null until its setter has run.
 */
package com.landanex.shop.bean.status;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.shop.bean.order.SoEntityView;

import java.io.Serializable;

public class SoEntityDetAPIResult extends BaseAPIResult implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String soNo; //订单号
	private Double total; //订单价格
	private String createTimeStr; //订单创建时间
	private SoEntityView soEntityView; //订单实体
	private String payTypeId; //支付方式
	private String subject; //商品名称
	/**
	 * Kept apart from total so the order price and the amount paid can differ; both are boxed
	 * Doubles and may be null.
	 */
	private Double payTotal; //订单实付金额
	
	
	public String getSoNo() {
		return soNo;
	}
	public void setSoNo(String soNo) {
		this.soNo = soNo;
	}
	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
	public SoEntityView getSoEntityView() {
		return soEntityView;
	}
	public void setSoEntityView(SoEntityView soEntityView) {
		this.soEntityView = soEntityView;
	}
	public String getPayTypeId() {
		return payTypeId;
	}
	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public Double getPayTotal() {
		return payTotal;
	}
	public void setPayTotal(Double payTotal) {
		this.payTotal = payTotal;
	}
	
	

}
