package com.landanex.headline.bean.community;

import java.io.Serializable;

/**
 * A row of the member's favorites list.
 */
public class MyCollect implements Serializable {
    private String title;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
