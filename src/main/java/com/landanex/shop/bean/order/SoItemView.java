/*
 * Describes one order line item: quantities and prices, the product references, a nested sale
 * view, and a list of package sub-items. The accessors only store and return values;
 * RefundSoItemView extends this class and inherits the protected fields.
 */
package com.landanex.shop.bean.order;

import com.landanex.shop.bean.goodsdetial.PackageSoItemView;
import com.landanex.shop.bean.goodsdetial.SaleSkuView;

import java.io.Serializable;
import java.util.List;

public class SoItemView implements Serializable {

	private static final long serialVersionUID = 1L;
	protected String id;
	protected String soId;
	/**
	 * count is an Integer and may be null, while salesPrice and amount are primitive doubles that
	 * start at 0.0.
	 */
	protected Integer count;
	protected double salesPrice;
	protected double amount;
	protected String prodSkuId;
	protected String mainCloudPath;
	protected String mainId;
	private String name;
	private Integer saleReviewFlag;
	private SaleSkuView saleSkuView;
	/**
	 * Sub-items of a package line; this is null when none were set, since no empty list is created
	 * here.
	 */
	private List<PackageSoItemView> packageItemsSoitemItemViews;
	
	protected String isMain;
	

	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public String getMainId() {
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public Integer getSaleReviewFlag() {
		return saleReviewFlag;
	}

	public void setSaleReviewFlag(Integer saleReviewFlag) {
		this.saleReviewFlag = saleReviewFlag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSoId() {
		return soId;
	}

	public void setSoId(String soId) {
		this.soId = soId;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public double getSalesPrice() {
		return salesPrice;
	}

	/**
	 * Takes a Double but stores it into a double, so the argument is unboxed: passing null throws
	 * NullPointerException, and callers must pass a value.
	 */
	public void setSalesPrice(Double salesPrice) {
		this.salesPrice = salesPrice;
	}

	public double getAmount() {
		return amount;
	}

	/**
	 * Same unboxing as setSalesPrice: a null amount throws NullPointerException instead of storing
	 * 0.
	 */
	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getProdSkuId() {
		return prodSkuId;
	}

	public void setProdSkuId(String prodSkuId) {
		this.prodSkuId = prodSkuId;
	}

	public SaleSkuView getSaleSkuView() {
		return saleSkuView;
	}

	public void setSaleSkuView(SaleSkuView saleSkuView) {
		this.saleSkuView = saleSkuView;
	}

	public String getMainCloudPath() {
		return mainCloudPath;
	}

	public void setMainCloudPath(String mainCloudPath) {
		this.mainCloudPath = mainCloudPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PackageSoItemView> getPackageItemsSoitemItemViews() {
		return packageItemsSoitemItemViews;
	}

	public void setPackageItemsSoitemItemViews(
			List<PackageSoItemView> packageItemsSoitemItemViews) {
		this.packageItemsSoitemItemViews = packageItemsSoitemItemViews;
	}
	

}
