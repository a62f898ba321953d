package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;

/**
 * A forum (channel): key, name, description, images and topic count.
 */
public class BbsForumView implements Serializable {
    private String key;
    private String name;
    private String desc;
    private String imageUrl;
    private String forumImg;
    private String iconUrl;
    private String showTag;
    private int forumTopicCount;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getForumImg() {
        return forumImg;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getShowTag() {
        return showTag;
    }

    public int getForumTopicCount() {
        return forumTopicCount;
    }
}
