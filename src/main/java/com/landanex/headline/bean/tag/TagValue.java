package com.landanex.headline.bean.tag;

import java.io.Serializable;

/**
 * A tag of a member (table tagValue).
 */
public class TagValue implements Serializable {
    private String id;
    private String tagValue;
    private String type;
    private String userId;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTagValue() {
        return tagValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
