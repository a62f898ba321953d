package com.landanex.shop.bean;

import java.io.Serializable;

/**
 * A coupon of the user: name, code, last day and status.
 */
public class CouponEntityView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String code;
    private String usefulEndStr;
    private String status;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getUsefulEndStr() {
        return usefulEndStr;
    }

    public String getStatus() {
        return status;
    }
}
