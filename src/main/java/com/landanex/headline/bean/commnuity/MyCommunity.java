package com.landanex.headline.bean.commnuity;

import java.io.Serializable;

/**
 * A row of the member's community list.
 */
public class MyCommunity implements Serializable {
    private String title;
    private String name;
    private String time;
    private String read;
    private String comment;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getRead() {
        return read;
    }

    public String getComment() {
        return comment;
    }
}
