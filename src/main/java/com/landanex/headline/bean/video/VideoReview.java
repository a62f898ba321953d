package com.landanex.headline.bean.video;

import java.io.Serializable;

/**
 * A comment on a video.
 */
public class VideoReview implements Serializable {
    private String nickname;
    private String profile;
    private String content;
    private String createTime;

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
