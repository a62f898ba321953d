package com.landanex.shop.bean.booking;

import java.io.Serializable;

/**
 * One choice of a booking option ("appointOptViews"): its id and name, and the option (group) it answers;
 * a booking takes one choice of each option.
 */
public class AppointDefOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String optName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOptName() {
        return optName;
    }
}
