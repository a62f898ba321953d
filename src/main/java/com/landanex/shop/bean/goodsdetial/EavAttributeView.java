package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;

/**
 * A named attribute of a sku (colour, size, ...).
 */
public class EavAttributeView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attrName;
    private String attrValue;

    public String getAttrName() {
        return attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }
}
