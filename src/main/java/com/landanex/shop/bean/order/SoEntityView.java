/*
 * Carries one order as a serializable view: identifiers, status strings, money amounts, and nested
 * views for its items, address, payments and invoice. The accessors store and return values as
 * given, except getPayTotal, which substitutes zero for a missing value. Nested lists and views
 * are held by reference, so a caller that changes a list obtained from a getter changes the one
 * this object holds.
 */
package com.landanex.shop.bean.order;

import java.io.Serializable;
import java.util.List;

public class SoEntityView implements Serializable {
	/**
	 * A fixed serial version keeps serialized copies readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	protected String id;

	protected String soNo;

	protected String soType;

	/**
	 * Wrapper types here and below mean an absent value arrives as null rather than 0, so callers
	 * that unbox them must check first.
	 */
	protected Integer prodQty;

	protected Double subTotal;

	protected Double shippingAmount;

	protected Double otherAmount;

	protected String otherComment;

	protected Double total;

	protected Double discountAmount;

	protected String soStatus;

	protected String payTypeId;

	protected String payTypeName;

	protected String payStatus;

	/**
	 * Times are kept as strings, so their format is whatever the supplier of the data sent;
	 * nothing here parses them.
	 */
	protected String payTime;
	
	protected String createTime;
	
	/**
	 * Fields from here on are private rather than protected, so subclasses reach them only through
	 * the accessors.
	 */
	private String payTypeCode;
	
	/**
	 * Holds all of the line items, despite the singular accessor name getSoItemView.
	 */
	private List<SoItemView> soItemView;
	
	private String seType;

	protected String reviewStatus;
	
	private Double payableTotal;

	private Double payedTotal;

	private Double payTotal;
	
	private SoAddrView soAddrView;
	
	/**
	 * The payments list and the invoice view are separate properties; null means none was set.
	 */
	private List<SoPayView> soPayViewList;
	
	private SoInvoiceView soInvoiceView;
	
	/**
	 * Returns 0.0 when no pay total was set, so callers can add or compare it without a null
	 * check; payedTotal and payableTotal have no such default and can return null.
	 */
	public Double getPayTotal() {
		return payTotal==null?0d:payTotal;
	}

	public void setPayTotal(Double payTotal) {
		this.payTotal = payTotal;
	}

	public Double getPayedTotal() {
		return payedTotal;
	}

	public void setPayedTotal(Double payedTotal) {
		this.payedTotal = payedTotal;
	}

	public Double getPayableTotal() {
		return payableTotal;
	}

	public void setPayableTotal(Double payableTotal) {
		this.payableTotal = payableTotal;
	}

	public SoInvoiceView getSoInvoiceView() {
		return soInvoiceView;
	}

	public void setSoInvoiceView(SoInvoiceView soInvoiceView) {
		this.soInvoiceView = soInvoiceView;
	}

	public String getPayTypeCode() {
		return payTypeCode;
	}

	public void setPayTypeCode(String payTypeCode) {
		this.payTypeCode = payTypeCode;
	}

	public String getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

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

	public String getSoType() {
		return soType;
	}

	public void setSoType(String soType) {
		this.soType = soType;
	}

	public Integer getProdQty() {
		return prodQty;
	}

	public void setProdQty(Integer prodQty) {
		this.prodQty = prodQty;
	}

	public Double getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(Double subTotal) {
		this.subTotal = subTotal;
	}

	public Double getShippingAmount() {
		return shippingAmount;
	}

	public void setShippingAmount(Double shippingAmount) {
		this.shippingAmount = shippingAmount;
	}

	public Double getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(Double otherAmount) {
		this.otherAmount = otherAmount;
	}

	public String getOtherComment() {
		return otherComment;
	}

	public void setOtherComment(String otherComment) {
		this.otherComment = otherComment;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public Double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(Double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getSoStatus() {
		return soStatus;
	}

	public void setSoStatus(String soStatus) {
		this.soStatus = soStatus;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<SoItemView> getSoItemView() {
		return soItemView;
	}

	public void setSoItemView(List<SoItemView> soItemView) {
		this.soItemView = soItemView;
	}

	public String getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(String reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public SoAddrView getSoAddrView() {
		return soAddrView;
	}

	public void setSoAddrView(SoAddrView soAddrView) {
		this.soAddrView = soAddrView;
	}

	public List<SoPayView> getSoPayViewList() {
		return soPayViewList;
	}

	public void setSoPayViewList(List<SoPayView> soPayViewList) {
		this.soPayViewList = soPayViewList;
	}

	public String getSeType() {
		return seType;
	}

	public void setSeType(String seType) {
		this.seType = seType;
	}

}
