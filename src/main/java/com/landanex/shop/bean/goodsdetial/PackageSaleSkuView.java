/*
 * Describes one purchasable bundle SKU: its id, prices, discount, purchase limit and status, plus
 * the list of SaleSkuView entries that make up the bundle. SaleSkuView in turn holds a list of
 * these, so the two types nest each other to describe bundles under a product SKU. Every method is
 * a plain accessor with no checks.
 */
package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;
import java.util.List;

public class PackageSaleSkuView implements Serializable {
	/**
	 * 可折扣的价格
	 */
	private int discountAmount;
	/**
	 * SKU的id
	 */
	private String id;
	private String key ;//用来取skuid 的key
	/**
	 * 商品原价
	 */
	private double listPrice;

	/**
	 * A primitive int, so it reads 0 when never set. The Integer maxTotal on SaleSkuView reads
	 * null instead.
	 */
	private int maxTotal;

	private String opKey ;//用来取opvalue 的key 组合起来为key=opvalue
	/**
	 * 套餐组合的sku列表
	 */
	private List<SaleSkuView> packageSaleSkuViews;
	/**
	 * 商品基本版sku的ID
	 */
	private String saleProdId;
	/**
	 * 商品销售价
	 */
	private double salesPrice;
	/**
	 * 增加 SKU名字
	 */
	private String skuName;
	/**
	 * 商品状态
	 */
	private String status;

	public int getDiscountAmount() {
		return discountAmount;
	}

	/**
	 * The discount is an int while both prices are doubles, so only whole amounts can be stored
	 * here.
	 */
	public void setDiscountAmount(int discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public double getListPrice() {
		return listPrice;
	}

	public void setListPrice(double listPrice) {
		this.listPrice = listPrice;
	}

	public int getMaxTotal() {
		return maxTotal;
	}

	public void setMaxTotal(int maxTotal) {
		this.maxTotal = maxTotal;
	}

	public String getOpKey() {
		return opKey;
	}

	public void setOpKey(String opKey) {
		this.opKey = opKey;
	}

	public List<SaleSkuView> getPackageSaleSkuViews() {
		return packageSaleSkuViews;
	}

	/**
	 * Stores the caller's list reference as given, with no copy; null is accepted.
	 */
	public void setPackageSaleSkuViews(List<SaleSkuView> packageSaleSkuViews) {
		this.packageSaleSkuViews = packageSaleSkuViews;
	}

	public String getSaleProdId() {
		return saleProdId;
	}

	public void setSaleProdId(String saleProdId) {
		this.saleProdId = saleProdId;
	}

	public double getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(double salesPrice) {
		this.salesPrice = salesPrice;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
