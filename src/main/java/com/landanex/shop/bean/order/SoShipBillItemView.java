/*
 * Describes one item in a shipment: which shipment and product it belongs to, its name, count,
 * spec text, amount and image path. The accessors store and return values unchanged.
 */
package com.landanex.shop.bean.order;

import java.io.Serializable;

public class SoShipBillItemView implements Serializable {

	/**
	 * Fields from id to count are protected and open to subclasses; the ones after them are
	 * private.
	 */
	protected String id;

	protected String shipId;

	protected String prodSkuId;

	protected String prodSkuKey;

	protected String name;

	/**
	 * Integer count and Double amount are wrappers, so either can be null and must be checked
	 * before arithmetic or unboxing.
	 */
	protected Integer count;

	private String skuSpec;
	
	private Double amount;
	
	private String cloudPath;
	
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setShipId(String shipId) {
		this.shipId = shipId;
	}

	public String getShipId() {
		return shipId;
	}

	public void setProdSkuId(String prodSkuId) {
		this.prodSkuId = prodSkuId;
	}

	public String getProdSkuId() {
		return prodSkuId;
	}

	public void setProdSkuKey(String prodSkuKey) {
		this.prodSkuKey = prodSkuKey;
	}

	public String getProdSkuKey() {
		return prodSkuKey;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getCount() {
		return count;
	}

	public String getSkuSpec() {
		return skuSpec;
	}

	public void setSkuSpec(String skuSpec) {
		this.skuSpec = skuSpec;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getCloudPath() {
		return cloudPath;
	}

	public void setCloudPath(String cloudPath) {
		this.cloudPath = cloudPath;
	}
}
