/*
 * Gathers what a product detail page needs for one sale: its name texts, the sale's SKU list,
 * attribute lists, and the group SKUs it belongs to. Accessors just store and return fields, and
 * the lists are null until set.
 */
package com.landanex.shop.bean.goodsdetial;

import java.util.List;

public class SaleEntityView {
	/**
	 * Kept apart from selSku; nothing here keeps the two ids in step or checks either against
	 * saleSkuViews.
	 */
	private String curSkuId;

	private List<SaleSkuView> saleSkuViews;

	private List<EavAttributeView> attrs;

	/**
	 * 当前产品信息
	 */
	private List<GroupAttrView> groupAttrs; 
	/** 套餐中当前选中的skuid 默认选第一个 */
	public String selSku;
	/**
	 * 所属组的SKU列表
	 */
	private List<GroupSkuView> groupSkus;
	private String name;
	private String saleId;
	private String subName;
	/**
	 * summary, like selSku, is public, so it can be changed without going through setSummary.
	 */
	public String summary;
	
	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<EavAttributeView> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<EavAttributeView> attrs) {
		this.attrs = attrs;
	}

	public List<GroupAttrView> getGroupAttrs() {
		return groupAttrs;
	}

	public void setGroupAttrs(List<GroupAttrView> groupAttrs) {
		this.groupAttrs = groupAttrs;
	}

	public String getSelSku() {
		return selSku;
	}

	public void setSelSku(String selSku) {
		this.selSku = selSku;
	}

	public List<GroupSkuView> getGroupSkus() {
		return groupSkus;
	}

	public void setGroupSkus(List<GroupSkuView> groupSkus) {
		this.groupSkus = groupSkus;
	}

	public List<SaleSkuView> getSaleSkuViews() {
		return saleSkuViews;
	}

	public void setSaleSkuViews(List<SaleSkuView> saleSkuViews) {
		this.saleSkuViews = saleSkuViews;
	}

    public String getCurSkuId() {
        return curSkuId;
    }

    public void setCurSkuId(String curSkuId) {
        this.curSkuId = curSkuId;
    }

}
