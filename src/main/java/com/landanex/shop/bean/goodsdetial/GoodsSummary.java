package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;

/**
 * The short form of a sku in goods lists: its id, sale entity, name, main image and prices.
 */
public class GoodsSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String saleId;
    private String name;
    private String mainCloudPath;
    private Double price;
    private Double listPrice;
    private Integer favQty;
    private Integer saleQty;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getName() {
        return name;
    }

    public String getMainCloudPath() {
        return mainCloudPath;
    }

    public Double getPrice() {
        return price;
    }

    public Double getListPrice() {
        return listPrice;
    }

    public Integer getFavQty() {
        return favQty;
    }

    public Integer getSaleQty() {
        return saleQty;
    }
}
