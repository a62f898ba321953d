package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;

/**
 * A sku of a sale entity with the attribute values that pick it.
 */
public class GroupSkuView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String skuId;
    private String key;

    public String getSkuId() {
        return skuId;
    }

    public String getKey() {
        return key;
    }
}
