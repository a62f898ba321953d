/*
 * Serializable description of one tag on an image: its kind, name, integer centre point, side flag
 * and fractional position. Equality and hashing use only the centre, side flag and name. Two items
 * that differ just in type, id or ratios therefore count as the same tag in sets and maps.
 */
package com.landanex.headline.bean;

import java.io.Serializable;

public class TagItem implements Serializable {
	
	/**
	 * Kind values stored in type; the constructors that take no type default to TAG_TYPE.
	 */
	public static final int TAG_TYPE = 0;
	
	public static final int GEO_TYPE = 1;
	
	public static final int BRAND_TYPE = 2;
	
	private String tagId;
	
	private int type;
	/** 标签中心点X */
	private int centerX;
	/** 标签中心点Y */
	private int centerY;
	
	private String tagName;
	
	private boolean isLeftTag;
	/** 标签中心点X位置比例 */
	private float radioX;
	/** 标签中心点Y位置比例 */
	private float radioY;
	
	public TagItem() {
		
	}

	/**
	 * Leaves the centre at 0,0 until setCenterX and setCenterY are called.
	 */
	public TagItem( String tagName , boolean isLeftTag) {
		this(TAG_TYPE, tagName , 0, 0, isLeftTag);
	}

	public TagItem(int type , String tagName , boolean isLeftTag) {
		this(type, tagName , 0, 0, isLeftTag);
	}

	public TagItem(String tagName , int centerX, int centerY, boolean isLeftTag) {
		this(TAG_TYPE, tagName , centerX, centerY, isLeftTag);
	}
	
	public TagItem(int type , String tagName , int centerX, int centerY, boolean isLeftTag) {
		this.type = type;
		this.centerX = centerX;
		this.centerY = centerY;
		this.tagName = tagName;
		this.isLeftTag = isLeftTag;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		// This item's tagName is called directly, so it must be non-null when compared.
		if(null != o && o instanceof TagItem) {
			TagItem item = (TagItem) o;
			if(this.centerX == item.centerX &&
					this.centerY == item.centerY &&
						this.isLeftTag == item.isLeftTag &&
							this.tagName.equals(item.tagName) ){
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Sums exactly the fields equals compares, so equal items get equal hashes; for centre
		// 10,20 on the left side the sum is 31 plus the name's hash.
		int result = centerX + 0 + centerY + (isLeftTag ? 1 : 0) + tagName.hashCode();
		return result;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取标签中心点坐标
	 * 
	 * @return
	 */
	public int getCenterX() {
		return centerX;
	}

	/**
	 * 设置标签中心点坐标
	 * 
	 * @param x
	 */
	public void setCenterX(int x) {
		this.centerX = x;
	}

	/**
	 * 获取标签中心点坐标
	 * 
	 * @return
	 */
	public int getCenterY() {
		return centerY;
	}

	/**
	 * 设置标签中心点坐标
	 * 
	 * @param y
	 */
	public void setCenterY(int y) {
		this.centerY = y;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public boolean isLeftTag() {
		return isLeftTag;
	}

	public void setLeftTag(boolean isLeftTag) {
		this.isLeftTag = isLeftTag;
	}

	public float getRadioX() {
		return radioX;
	}

	public void setRadioX(float radioX) {
		this.radioX = radioX;
	}

	public float getRadioY() {
		return radioY;
	}

	public void setRadioY(float radioY) {
		this.radioY = radioY;
	}

}
