package com.landanex.headline.bean.video;

import java.io.Serializable;
import java.util.List;

/**
 * A video topic with its author and the member's praise, favorite and follow state.
 */
public class VideoTopic implements Serializable {
    private String id;
    private String subject;
    private String summary;
    private String img;
    private String videoUrl;
    private String createTime;
    private String memberId;
    private String nickname;
    private String profile;
    private String publicName;
    private String forumName;
    private String isMedia;
    private String isRel;
    private String isSupport;
    private String isFavorite;
    private Integer supportCount;
    private Integer fakeBrowse;
    private boolean perfect;
    private List<String> memberTabs;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getSummary() {
        return summary;
    }

    public String getImg() {
        return img;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    public String getPublicName() {
        return publicName;
    }

    public String getForumName() {
        return forumName;
    }

    public String getIsMedia() {
        return isMedia;
    }

    public String getIsRel() {
        return isRel;
    }

    public String getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Integer getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(Integer supportCount) {
        this.supportCount = supportCount;
    }

    public Integer getFakeBrowse() {
        return fakeBrowse;
    }

    public void setFakeBrowse(Integer fakeBrowse) {
        this.fakeBrowse = fakeBrowse;
    }

    public boolean isPerfect() {
        return perfect;
    }

    public List<String> getMemberTabs() {
        return memberTabs;
    }
}
