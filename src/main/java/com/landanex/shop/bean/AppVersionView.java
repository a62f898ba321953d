package com.landanex.shop.bean;

import java.io.Serializable;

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
	/**
	 *是否强制更新
	 */
	protected String isForce;

	/**
	 * Gets the value of the id property.
	 *
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 *
	 */
	public void setId(String value) {
		// Concatenating with "" turns a null argument into the four-character text "null", so this
		// field is never null once set.
		this.id = ("" + value);
	}

	/**
	 * Gets the value of the name property.
	 *
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 *
	 */
	public void setName(String value) {
		this.name = ("" + value);
	}

	/**
	 * Gets the value of the key property.
	 *
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Sets the value of the key property.
	 *
	 */
	public void setKey(String key) {
		// The key is stored as given without the "" concatenation, so it can be null.
		this.key = key;
	}

	/**
	 * Gets the value of the var property.
	 *
	 */
	public String getVar() {
		return var;
	}

	/**
	 * Sets the value of the var property.
	 *
	 */
	public void setVar(Integer value) {
		this.var = ("" + value);
	}

	/**
	 * Unlike the other setters, this overload keeps the String exactly as given, so a null
	 * argument stays null.
	 */
	public void setVar(String var) {
		this.var = var;
	}

	/**
	 * Gets the value of the verShow property.
	 *
	 */
	public String getVerShow() {
		return verShow;
	}

	/**
	 * Sets the value of the verShow property.
	 *
	 */
	public void setVerShow(String value) {
		this.verShow = ("" + value);
	}

	/**
	 * Gets the value of the url property.
	 *
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the value of the url property.
	 *
	 */
	public void setUrl(String value) {
		this.url = ("" + value);
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = ("" + qrCode);
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = ("" + desc);
	}

	/**
	 * Holds the forced-update flag as text. After setIsForce(null) it reads "null", not null.
	 */
	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = ("" + isForce);
	}
}
