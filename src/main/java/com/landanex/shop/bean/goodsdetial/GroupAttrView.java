package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;
import java.util.List;

/**
 * An attribute that the skus of a sale entity differ by, with its values.
 */
public class GroupAttrView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attrName;
    private List<String> attrValues;

    public String getAttrName() {
        return attrName;
    }

    public List<String> getAttrValues() {
        return attrValues;
    }
}
