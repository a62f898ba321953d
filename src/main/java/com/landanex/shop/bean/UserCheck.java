package com.landanex.shop.bean;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;

/**
 * The answer of a check-in.
 */
public class UserCheck extends BaseAPIResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer pointCount;

    public Integer getPointCount() {
        return pointCount;
    }
}
