package com.landanex.shop.bean;

/**
 * A promotion (a free-give campaign): its product, its time and status ("actived" while it runs),
 * and the site template (sys, module, code) of its page.
 */
public class PromotionDefView {

    private String id;
    private String name;
    private String desc;
    private String actImg;
    private String endDate;
    private String status;
    private String sys;
    private String module;
    private String code;
    private String skuId;
    private String prodName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getActImg() {
        return actImg;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }

    public String getSys() {
        return sys;
    }

    public String getModule() {
        return module;
    }

    public String getCode() {
        return code;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getProdName() {
        return prodName;
    }
}
