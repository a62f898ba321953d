package com.landanex.headline.bean.video;

/**
 * A video category a member chose (table videoForumMember).
 */
public class VideoForumMember extends VideoForum {
    private String forumKey;

    public String getForumKey() {
        return forumKey;
    }

    public void setForumKey(String forumKey) {
        this.forumKey = forumKey;
    }
}
