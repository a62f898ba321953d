package com.landanex.headline.bean.commnuity;

import java.io.Serializable;

/**
 * A forum of the community page.
 */
public class AppbbsForumViews implements Serializable {
    private String key;
    private String name;
    private String imageUrl;
    private String topicCount;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTopicCount() {
        return topicCount;
    }
}
