/*
 * Pairs a product category's display name with its code; both are strings stored as given.
 */
package com.landanex.shop.bean;

import java.io.Serializable;

public class ProductClassifyItem implements Serializable{
	/**
	 * 产品类别
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The upper-case names carry through to the bean properties CLASS_NAME and ITEM_CLASS_ID.
	 */
	private String CLASS_NAME;//分类名称
	private String ITEM_CLASS_ID;//分类代码
	public String getCLASS_NAME() {
		return CLASS_NAME;
	}
	public void setCLASS_NAME(String cLASS_NAME) {
		CLASS_NAME = cLASS_NAME;
	}
	public String getITEM_CLASS_ID() {
		return ITEM_CLASS_ID;
	}
	public void setITEM_CLASS_ID(String iTEM_CLASS_ID) {
		ITEM_CLASS_ID = iTEM_CLASS_ID;
	}

}
