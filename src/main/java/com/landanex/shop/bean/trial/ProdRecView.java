/*
 * Serializable GoodsSummary subclass that adds baseId, recId, skuId, typeKey and userId strings
 * and an int percent, all plain properties with no checks or defaults of their own.
 */
package com.landanex.shop.bean.trial;

import com.landanex.shop.bean.goodsdetial.GoodsSummary;

import java.io.Serializable;

public class ProdRecView extends GoodsSummary implements Serializable{
    private static final long serialVersionUID = -6381864573558864313L;
	private String baseId;
	/**
	 * A primitive, so an unset value reads as 0 rather than null; setPercent accepts any int with
	 * no range check.
	 */
	private int percent;
	private String recId;
	private String skuId;
	private String typeKey;
	private String userId;
	
	
	public String getBaseId() {
		return baseId;
	}
	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
	public String getRecId() {
		return recId;
	}
	public void setRecId(String recId) {
		this.recId = recId;
	}
	public String getSkuId() {
		return skuId;
	}
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
	public String getTypeKey() {
		return typeKey;
	}
	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	

}
