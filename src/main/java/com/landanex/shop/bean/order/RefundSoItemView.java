/*
 * Extends the order item view with extra per-line fields, so one object carries both the inherited
 * item data and these added values; each is a plain property set and read through its accessor
 * pair.
 */
package com.landanex.shop.bean.order;

public class RefundSoItemView extends SoItemView{

	/**
	 * Primitive int, so an unset count reads as 0 rather than null.
	 */
	private int applyCount;
	private String isApply;
	private String prodSkuKey;
	private String prodSkuName;
	private String soItemId;
	private String mainPath;
	
	public int getApplyCount() {
		return applyCount;
	}
	public void setApplyCount(int applyCount) {
		this.applyCount = applyCount;
	}
	public String getIsApply() {
		return isApply;
	}
	public void setIsApply(String isApply) {
		this.isApply = isApply;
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
	
	
	public String getSoItemId() {
		return soItemId;
	}
	public void setSoItemId(String soItemId) {
		this.soItemId = soItemId;
	}
	public String getMainPath() {
		return mainPath;
	}
	public void setMainPath(String mainPath) {
		this.mainPath = mainPath;
	}
}
