package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;

/**
 * A sku of a package line in the cart.
 */
public class PackageCartItemView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String mainCloudPath;
    private Integer qty;
    private Double salePrice;

    public String getName() {
        return name;
    }

    public String getMainCloudPath() {
        return mainCloudPath;
    }

    public Integer getQty() {
        return qty;
    }

    public Double getSalePrice() {
        return salePrice;
    }
}
