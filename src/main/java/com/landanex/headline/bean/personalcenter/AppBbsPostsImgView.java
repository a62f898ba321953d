package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;

/**
 * An image of a topic, with the topic it belongs to.
 */
public class AppBbsPostsImgView implements Serializable {
    private String url;
    private String cateKey;
    private String topicId;
    private String topicTitle;
    private String subject;

    public String getUrl() {
        return url;
    }

    public String getCateKey() {
        return cateKey;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getSubject() {
        return subject;
    }
}
