package com.landanex.shop.bean;

import java.io.Serializable;

/**
 * An endorsement (agent) campaign: its name, description, picture and page, and the gift a member
 * gets for sharing it (empty when none).
 */
public class CashActivityView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String desc;
    private String imgUrl;
    private String shareUrl;
    private String gift;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getGift() {
        return gift;
    }
}
