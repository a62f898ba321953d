package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;

/**
 * A price of a sku for one kind of sale.
 */
public class SalePriceView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String priceType;
    private Double price;

    public String getPriceType() {
        return priceType;
    }

    public Double getPrice() {
        return price;
    }
}
