/*
 * Carries one product SKU for display and purchase: identifiers, list and sales prices, stock and
 * purchase limits, counts, media, attributes, price tiers and any bundle SKUs built on it. Fields
 * are declared among their accessors, and every method only reads or replaces a field. Numeric
 * fields are boxed Integer and Double, so each is null until set, and callers must check before
 * unboxing. Through packageSaleSkuViews it nests PackageSaleSkuView, which again lists SaleSkuView
 * entries.
 */
package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;
import java.util.List;

public class SaleSkuView implements Serializable {
	private String key ;//用来取skuid 的key
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * stockStatus is a String separate from inventoryQty; neither is derived from the other here.
	 */
	private String stockStatus ;

	public String getStockStatus() {
		return stockStatus;
	}

	public void setStockStatus(String stockStatus) {
		this.stockStatus = stockStatus;
	}

	/**
	 * An Integer, so an unset limit is null. PackageSaleSkuView keeps maxTotal as an int that
	 * defaults to 0.
	 */
	private Integer maxTotal;

	public Integer getMaxTotal() {
		return maxTotal;
	}

	public void setMaxTotal(Integer maxTotal) {
		this.maxTotal = maxTotal;
	}

	private List<EavAttributeView> attrs;
	/**
	 * cashBack and discount are stored as text, not numbers, and no code here relates them to the
	 * prices.
	 */
	private String cashBack;
	private String discount;
	private Integer evalQty;
	/**
	 * 商品sku的关注数量
	 */
	private Integer favQty;
	private String id;
	/**
	 * 商品库存
	 */
	private Integer inventoryQty;
	/**
	 * 商品原价
	 */
	private Double listPrice;
	/**
	 * The main media entry is held apart from mediaViews; nothing here requires it to be one of
	 * that list's elements.
	 */
	private ProdMediaView mainMediaView;
	private List<ProdMediaView> mediaViews;
	private Integer pointCount;
	private List<SalePriceView> salePrices;
	private String saleProdId;
	/**
	 * 商品sku的销售数量
	 */
	private Integer saleQty;
	/**
	 * 销售价格
	 */
	private Double salesPrice;
	/**
	 * 增加 SKU名字
	 */
	private String skuName;
	/**
	 * 增加sku规格，搜索结果中使用
	 */
	private String skuSpec;
	/**
	 * 商品状态
	 */
	private String status;
	/**
	 * Bundle SKUs built on this SKU. The list is null until set and is stored as the given
	 * reference.
	 */
	private List<PackageSaleSkuView> packageSaleSkuViews;

	public Integer getInventoryQty() {
		return inventoryQty;
	}

	public void setInventoryQty(Integer inventoryQty) {
		this.inventoryQty = inventoryQty;
	}

	public String getSaleProdId() {
		return saleProdId;
	}

	public void setSaleProdId(String saleProdId) {
		this.saleProdId = saleProdId;
	}

	public Integer getPointCount() {
		return pointCount;
	}

	public void setPointCount(Integer pointCount) {
		this.pointCount = pointCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSkuSpec() {
		return skuSpec;
	}

	public void setSkuSpec(String skuSpec) {
		this.skuSpec = skuSpec;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public List<SalePriceView> getSalePrices() {
		return salePrices;
	}

	public void setSalePrices(List<SalePriceView> salePrices) {
		this.salePrices = salePrices;
	}

	public ProdMediaView getMainMediaView() {
		return mainMediaView;
	}

	public void setMainMediaView(ProdMediaView mainMediaView) {
		this.mainMediaView = mainMediaView;
	}

	public List<ProdMediaView> getMediaViews() {
		return mediaViews;
	}

	public void setMediaViews(List<ProdMediaView> mediaViews) {
		this.mediaViews = mediaViews;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCashBack() {
		return cashBack;
	}

	public void setCashBack(String cashBack) {
		this.cashBack = cashBack;
	}

	public Integer getSaleQty() {
		return saleQty;
	}

	public void setSaleQty(Integer saleQty) {
		this.saleQty = saleQty;
	}

	public Integer getEvalQty() {
		return evalQty;
	}

	public void setEvalQty(Integer evalQty) {
		this.evalQty = evalQty;
	}

	public Integer getFavQty() {
		return favQty;
	}

	public void setFavQty(Integer favQty) {
		this.favQty = favQty;
	}

	public List<EavAttributeView> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<EavAttributeView> attrs) {
		this.attrs = attrs;
	}

	public Double getListPrice() {
		return listPrice;
	}

	public void setListPrice(Double listPrice) {
		this.listPrice = listPrice;
	}

	public Double getSalesPrice() {
		return salesPrice;
	}

	/**
	 * Accepts null, and getSalesPrice then returns null, so arithmetic on it must guard first.
	 */
	public void setSalesPrice(Double salesPrice) {
		this.salesPrice = salesPrice;
	}

	public List<PackageSaleSkuView> getPackageSaleSkuViews() {
		return packageSaleSkuViews;
	}

	public void setPackageSaleSkuViews(List<PackageSaleSkuView> packageSaleSkuViews) {
		this.packageSaleSkuViews = packageSaleSkuViews;
	}

}
