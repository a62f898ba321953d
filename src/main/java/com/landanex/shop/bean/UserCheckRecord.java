package com.landanex.shop.bean;

import java.io.Serializable;

/**
 * A day the user checked in (yyyyMMdd).
 */
public class UserCheckRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String day;

    public String getDay() {
        return day;
    }
}
