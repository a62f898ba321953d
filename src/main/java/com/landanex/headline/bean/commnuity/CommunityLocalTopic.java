package com.landanex.headline.bean.commnuity;

import com.landanex.headline.bean.topic.LocalTopic;

/**
 * A community post draft kept on the phone (table communitytopic).
 */
public class CommunityLocalTopic extends LocalTopic {
    private int type;
    private String forumId;
    private String forumType;
    private String signKey;
    private String signName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumType() {
        return forumType;
    }

    public void setForumType(String forumType) {
        this.forumType = forumType;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }
}
