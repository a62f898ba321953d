package com.landanex.headline.bean;

import java.io.Serializable;

/**
 * A response kept in the urlDataCache table: the body (data) of a URL and the time (ms) it was
 * stored.
 */
public class URLDataCache implements Serializable {
    private String id;
    private String data;
    private String url;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
