/*
 * Holds app version data in string fields with getters and setters. Most setters store the
 * argument joined to an empty string, so a null argument is kept as the text "null" rather than
 * null. setKey and the String overload of setVar store the argument unchanged.
 */
package com.landanex.headline.bean;

import java.io.Serializable;

/**
 * <p>
 * Title: AppVersionView.java
 * </p>
 * 
 * <p>
 * Description: APP版本数据模型
 * </p>
 */

public class AppVersionView implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String id;
	protected String name;
	protected String key;
	protected String var;
	protected String verShow;
	protected String url;
	protected String qrCode;
	protected String desc;
	protected String isForce;

	public String getId() {
		return this.id;
	}

	public void setId(String value) {
		this.id = (value + "");
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = (value + "");
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getVar() {
		return this.var;
	}

	/**
	 * Turns the number into its decimal text, so 12 becomes "12" and a null Integer becomes
	 * "null".
	 */
	public void setVar(Integer value) {
		this.var = (value + "");
	}

	public String getVerShow() {
		return this.verShow;
	}

	public void setVerShow(String value) {
		this.verShow = (value + "");
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String value) {
		this.url = (value + "");
	}

	public String getQrCode() {
		return this.qrCode;
	}

	public void setQrCode(String value) {
		this.qrCode = (value + "");
	}

	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String value) {
		this.desc = (value + "");
	}

	public String getIsForce() {
		return this.isForce;
	}

	public void setIsForce(String value) {
		this.isForce = (value + "");
	}

	/**
	 * Stores the text as given, so a null argument leaves var null, unlike the Integer overload.
	 */
	public void setVar(String var) {
		this.var = var;
	}
}
