/*
 * Describes one SKU offered under a booking definition: its names, SKU and sale ids, main image
 * path and price. All of these are strings, and the setters store them without checks.
 */
package com.landanex.shop.bean.booking;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or renaming a
 * field makes copies serialized earlier unreadable.
 */
public class AppointDefSkuView implements Serializable{
    private String skuName;
    private String skuId;
    private String saleId;
    private String mainSkuCloudPath;
    private String subName;
    /**
     * The price is text, for example "99.00", so parse it before comparing or summing.
     */
    private String salesPrice;

    public String getMainSkuCloudPath() {
        return mainSkuCloudPath;
    }

    public void setMainSkuCloudPath(String mainSkuCloudPath) {
        this.mainSkuCloudPath = mainSkuCloudPath;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(String salesPrice) {
        this.salesPrice = salesPrice;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }
}
