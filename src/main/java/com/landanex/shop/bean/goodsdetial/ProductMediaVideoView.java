/*
 * Plain holder for one product video: name, summary, duration text, URL and a cloud path. Each is
 * kept as a String with a getter and setter.
 */
package com.landanex.shop.bean.goodsdetial;

public class ProductMediaVideoView {
    /**云路直 **/
    protected String cloudPath ;
	/**
	 * Fields are protected, so subclasses and classes in this package can read them directly
	 * without the accessors.
	 */
	protected String mdName;
	/**
	 * 描述
	 */
	protected String mdSummary;
	
    /**
     * 视频时长
     */    
    protected String mdTime;
	protected String mdUrl;
	
	public String getCloudPath() {
		return cloudPath;
	}

	public void setCloudPath(String cloudPath) {
		this.cloudPath = cloudPath;
	}
	
	public String getMdName() {
		return mdName;
	}

	public void setMdName(String mdName) {
		this.mdName = mdName;
	}

	public String getMdSummary() {
		return mdSummary;
	}

	public void setMdSummary(String mdSummary) {
		this.mdSummary = mdSummary;
	}

	public String getMdTime() {
		return mdTime;
	}

	public void setMdTime(String mdTime) {
		this.mdTime = mdTime;
	}

	public String getMdUrl() {
		return mdUrl;
	}

	public void setMdUrl(String mdUrl) {
		this.mdUrl = mdUrl;
	}
	
	
}
