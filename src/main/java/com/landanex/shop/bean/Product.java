/*
 * Holds one product entry as plain text fields: its content, images, ids, remarks and timestamps.
 * Every field is a String that its setter stores unchanged, so dates and ids stay unparsed and any
 * unset field reads as null.
 */
package com.landanex.shop.bean;

import java.io.Serializable;

public class Product implements Serializable{
	/**
	 * 产品
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The field names are upper-case, so bean introspection keeps them as they are: getENCY_BODY
	 * maps to the property ENCY_BODY, not eNCY_BODY.
	 */
	private String ENCY_BODY;//内容
	private String IMAGE_BIG;//大图
	private String IENCY_HEAD_ID;//百科主键ID
	private String ENTID;//机构ID
	private String REMARK;//备注说明
	private String ITEM_ID;//物料ID
	/**
	 * Both timestamps are raw strings; no format is enforced here and nothing keeps them in order.
	 */
	private String LAST_UPDATE_DATE;//最后更新时间
	private String CREATION_DATE;//创建时间
	private String ENCY_NAME;//百科名称
	private String IMAGE_SMALL;//小图片
	private String ENCY_DESC;
	public String getENCY_BODY() {
		return ENCY_BODY;
	}
	/**
	 * Every setter here assigns straight to its field, with no trim, null check or copy.
	 */
	public void setENCY_BODY(String eNCY_BODY) {
		ENCY_BODY = eNCY_BODY;
	}
	public String getIMAGE_BIG() {
		return IMAGE_BIG;
	}
	public void setIMAGE_BIG(String iMAGE_BIG) {
		IMAGE_BIG = iMAGE_BIG;
	}
	public String getIENCY_HEAD_ID() {
		return IENCY_HEAD_ID;
	}
	public void setIENCY_HEAD_ID(String iENCY_HEAD_ID) {
		IENCY_HEAD_ID = iENCY_HEAD_ID;
	}
	public String getENTID() {
		return ENTID;
	}
	public void setENTID(String eNTID) {
		ENTID = eNTID;
	}
	public String getREMARK() {
		return REMARK;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public String getITEM_ID() {
		return ITEM_ID;
	}
	public void setITEM_ID(String iTEM_ID) {
		ITEM_ID = iTEM_ID;
	}
	public String getLAST_UPDATE_DATE() {
		return LAST_UPDATE_DATE;
	}
	public void setLAST_UPDATE_DATE(String lAST_UPDATE_DATE) {
		LAST_UPDATE_DATE = lAST_UPDATE_DATE;
	}
	public String getCREATION_DATE() {
		return CREATION_DATE;
	}
	public void setCREATION_DATE(String cREATION_DATE) {
		CREATION_DATE = cREATION_DATE;
	}
	public String getENCY_NAME() {
		return ENCY_NAME;
	}
	public void setENCY_NAME(String eNCY_NAME) {
		ENCY_NAME = eNCY_NAME;
	}
	public String getIMAGE_SMALL() {
		return IMAGE_SMALL;
	}
	public void setIMAGE_SMALL(String iMAGE_SMALL) {
		IMAGE_SMALL = iMAGE_SMALL;
	}
	public String getENCY_DESC() {
		return ENCY_DESC;
	}
	public void setENCY_DESC(String eNCY_DESC) {
		ENCY_DESC = eNCY_DESC;
	}

}
