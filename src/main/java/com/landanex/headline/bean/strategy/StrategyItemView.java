package com.landanex.headline.bean.strategy;

import java.io.Serializable;

/**
 * One paragraph of a guide: its text and its photos, comma separated.
 */
public class StrategyItemView implements Serializable {
    private String content;
    private String photos;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }
}
