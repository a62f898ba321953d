package com.landanex.headline.bean.topic;

import java.io.Serializable;

/**
 * An image of a topic: url, size in pixels and bytes, its order and whether it is the main one.
 */
public class BbsPostsImgTbl implements Serializable {
    private String url;
    private int width;
    private int height;
    private long size;
    private String member;
    private int sort;
    private String isMain;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }
}
