package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;

/**
 * A praise of the member's topic or reply (type to_topic or to_posts).
 */
public class AppBbsTopicSupportView implements Serializable {
    private String type;
    private String topicId;
    private String topicTitle;
    private String postsContent;
    private String img;
    private String meId;
    private String nickname;
    private String profile;
    private String createTime;

    public String getType() {
        return type;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getPostsContent() {
        return postsContent;
    }

    public String getImg() {
        return img;
    }

    public String getMeId() {
        return meId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    public String getCreateTime() {
        return createTime;
    }
}
