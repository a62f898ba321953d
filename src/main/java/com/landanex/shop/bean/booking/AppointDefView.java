package com.landanex.shop.bean.booking;

import java.io.Serializable;

/**
 * A booking campaign: the product and its two skus, pictures, prices and the booking and sale times.
 */
public class AppointDefView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String summary;
    private String img;
    private String img1;
    private String img2;
    private String appointImg;
    private String productId;
    private String productImg;
    private double productPrice;
    private String prodLink2;
    private String skuId1;
    private String skuId2;
    private String skuName1;
    private String skuName2;
    private String appointDefStartTime;
    private String appointDefEndTime;
    private String appointDefSaleStart;
    private String saleEnd;
    private String systemTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getImg() {
        return img;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getAppointImg() {
        return appointImg;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductImg() {
        return productImg;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public String getProdLink2() {
        return prodLink2;
    }

    public String getSkuId1() {
        return skuId1;
    }

    public String getSkuId2() {
        return skuId2;
    }

    public String getSkuName1() {
        return skuName1;
    }

    public String getSkuName2() {
        return skuName2;
    }

    public String getAppointDefStartTime() {
        return appointDefStartTime;
    }

    public String getAppointDefEndTime() {
        return appointDefEndTime;
    }

    public String getAppointDefSaleStart() {
        return appointDefSaleStart;
    }

    public String getSaleEnd() {
        return saleEnd;
    }

    public String getSystemTime() {
        return systemTime;
    }
}
