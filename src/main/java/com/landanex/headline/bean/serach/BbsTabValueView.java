/*
 * A serializable value holder of five string fields and one boolean, with accessors that store and
 * return them unchanged.
 */
package com.landanex.headline.bean.serach;

import java.io.Serializable;

public class BbsTabValueView implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String tabId;
	private String desc;
	private String isRec;
	private String value;
	/**
	 * With the isNative and setNative pair, tools that derive property names from isX and setX
	 * accessors see this property as native, not isNative.
	 */
	private boolean isNative;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTabId() {
		return tabId;
	}
	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getIsRec() {
		return isRec;
	}
	public void setIsRec(String isRec) {
		this.isRec = isRec;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public boolean isNative() {
		return isNative;
	}
	public void setNative(boolean isNative) {
		this.isNative = isNative;
	}
	
	
	
}
