package com.landanex.shop.bean;

import java.io.Serializable;

/**
 * A change of the user's points: how many, why and when.
 */
public class MePointHiViews implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer pointCount;
    private String reason;
    private String createTime;

    public Integer getPointCount() {
        return pointCount;
    }

    public String getReason() {
        return reason;
    }

    public String getCreateTime() {
        return createTime;
    }
}
