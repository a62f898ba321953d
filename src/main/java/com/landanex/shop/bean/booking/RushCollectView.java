package com.landanex.shop.bean.booking;

import java.io.Serializable;

/**
 * A booking rush: a campaign users queue for, with its name, picture and how many booked.
 */
public class RushCollectView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String img;
    private Integer count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public Integer getCount() {
        return count;
    }
}
