/*
 * Holds hot-fix version data in the same string fields as AppVersionView, minus var, each with a
 * getter and setter. Every setter except setKey stores the argument joined to an empty string, so
 * a null argument arrives as the text "null".
 */
package com.landanex.headline.bean;

import java.io.Serializable;

/**
 * <p>
 * Title:HotFixVersionView.java
 * </p>
 * 
 * <p>
 * Description: APP热修复Bean对象
 * </p>
 */

public class HotFixVersionView implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String id;
	protected String name;
	protected String key;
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

	/**
	 * Stored without concatenation, so getKey can return null after a null argument, while the
	 * other getters return "null" once their setters run.
	 */
	public void setKey(String key) {
		this.key = key;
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
}
