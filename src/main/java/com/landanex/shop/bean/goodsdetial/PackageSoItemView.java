/*
 * Models one order line, possibly a bundle, as a tree. Each item carries its own counts, prices,
 * SKU identifiers and flags, and packageItemsSoitemItemViews holds child items of the same type.
 * The matching product SKU detail hangs off saleSkuView. Accessors only store and return fields,
 * with no checks or derived values, so whoever fills the bean keeps amount, count and price in
 * step.
 */
package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;
import java.util.List;

public class PackageSoItemView implements Serializable{

	private double amount;
	/**
	 * applyCount and count are independent ints that both default to 0; nothing here caps
	 * applyCount by count.
	 */
	private int applyCount;
	private int count;
	private String id;
	/**
	 * isApply and isMain are String flags rather than booleans, so the code that fills them
	 * decides their accepted values.
	 */
	private String isApply;
	private String isMain;
	private String mainCateName;
	//云路直
	private String mainCloudPath ;
	
	public String getMainCloudPath() {
		return mainCloudPath;
	}

	public void setMainCloudPath(String mainCloudPath) {
		this.mainCloudPath = mainCloudPath;
	}

	/**
	 * Child items of the same type, which makes the view recursive. The list is null until set, so
	 * code walking the tree must treat null as a leaf.
	 */
	private List<PackageSoItemView> packageItemsSoitemItemViews;
	private String packageSkuId;
	private String prodSkuId;
	private String prodSkuKey;
	private String prodSkuName;
	/**
	 * 用于返回商品是否可以评价
	 */
	private int saleReviewFlag;
	/**
	 * Full SKU detail for this line. Nothing here checks it against prodSkuId or prodSkuKey.
	 */
	private SaleSkuView saleSkuView;
	private double salesPrice;
	private String soId;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getApplyCount() {
		return applyCount;
	}

	public void setApplyCount(int applyCount) {
		this.applyCount = applyCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsApply() {
		return isApply;
	}

	public void setIsApply(String isApply) {
		this.isApply = isApply;
	}

	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public String getMainCateName() {
		return mainCateName;
	}

	public void setMainCateName(String mainCateName) {
		this.mainCateName = mainCateName;
	}

	public List<PackageSoItemView> getPackageItemsSoitemItemViews() {
		return packageItemsSoitemItemViews;
	}

	public void setPackageItemsSoitemItemViews(List<PackageSoItemView> packageItemsSoitemItemViews) {
		this.packageItemsSoitemItemViews = packageItemsSoitemItemViews;
	}

	public String getPackageSkuId() {
		return packageSkuId;
	}

	public void setPackageSkuId(String packageSkuId) {
		this.packageSkuId = packageSkuId;
	}

	public String getProdSkuId() {
		return prodSkuId;
	}

	public void setProdSkuId(String prodSkuId) {
		this.prodSkuId = prodSkuId;
	}

	public String getProdSkuKey() {
		return prodSkuKey;
	}

	public void setProdSkuKey(String prodSkuKey) {
		this.prodSkuKey = prodSkuKey;
	}

	public String getProdSkuName() {
		return prodSkuName;
	}

	public void setProdSkuName(String prodSkuName) {
		this.prodSkuName = prodSkuName;
	}

	public int getSaleReviewFlag() {
		return saleReviewFlag;
	}

	public void setSaleReviewFlag(int saleReviewFlag) {
		this.saleReviewFlag = saleReviewFlag;
	}

	public SaleSkuView getSaleSkuView() {
		return saleSkuView;
	}

	public void setSaleSkuView(SaleSkuView saleSkuView) {
		this.saleSkuView = saleSkuView;
	}

	public double getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(double salesPrice) {
		this.salesPrice = salesPrice;
	}

	public String getSoId() {
		return soId;
	}

	public void setSoId(String soId) {
		this.soId = soId;
	}

}
