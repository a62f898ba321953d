/*
 * Describes one tag placed on an image: a type code, the tag text, a pixel center point, which
 * side it sits on, two float ratios and an id. Every constructor passes its values to the
 * five-argument one, which never sets the ratios or the id. Equality and hashing use only the
 * center, the side and the text.
 */
package com.landanex.headline.bean.tag;

import java.io.Serializable;

public class TagItem implements Serializable {

    /**
     * These are the values for type. Constructors that take no type argument use 0, which is the
     * same value as TAG_TYPE.
     */
    public static final int TAG_TYPE = 0;
    public static final int GEO_TYPE = 1;
    public static final int BRAND_TYPE = 2;
    public static final int OTHER_TYPE = 3;

    private int type;

    private int centerX;//按钮中心点的X

    private int centerY;//按钮中心点的Y

    private String tagName;

    private boolean isLeftTag;

    /**
     * These are separate from centerX and centerY. No constructor sets them, and equals and
     * hashCode ignore them, so only their setters change them.
     */
    private float radioX;
    private float radioY;

    public TagItem() {

    }

    /**
     * This constructor and the next two fill in any value they are not given with 0, so type
     * becomes 0 and the center becomes (0, 0).
     */
    public TagItem(int type, String tagName, boolean isLeftTag) {
        this(type, tagName, 0, 0, isLeftTag);
    }

    public TagItem(String tagName, boolean isLeftTag) {
        this(0, tagName, 0, 0, isLeftTag);
    }

    public TagItem(String tagName, int centerX, int centerY, boolean isLeftTag) {
        this(0, tagName, centerX, centerY, isLeftTag);
    }

    public TagItem(int type, String tagName, int centerX, int centerY, boolean isLeftTag) {
        super();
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

    private String tagId;

    /**
     * Two tags are equal when their center, side and text all match. Type, tagId and the ratios
     * are ignored, so tags that differ only in those fields count as duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (null == o) return false;
        else if (o instanceof TagItem) {
            TagItem item = (TagItem) o;
            return centerX == item.centerX && centerY == item.centerY &&
                    isLeftTag == item.isLeftTag && tagName.equals(item.tagName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result += centerX;
        result += centerY;
        result += isLeftTag ? 1 : 0;
        result += tagName.hashCode();
        return result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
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
