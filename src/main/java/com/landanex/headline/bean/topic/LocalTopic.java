package com.landanex.headline.bean.topic;

import java.io.Serializable;

/**
 * A topic draft kept on the phone (table topic).
 */
public class LocalTopic implements Serializable {
    private String id;
    private String topicType;
    private String content;
    private String imgs;
    private String subject;
    private String tags;
    private String tagImgs;
    private String userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTagImgs() {
        return tagImgs;
    }

    public void setTagImgs(String tagImgs) {
        this.tagImgs = tagImgs;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
