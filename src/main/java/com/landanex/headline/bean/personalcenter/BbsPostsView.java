package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.MeLevelView;

import java.io.Serializable;

/**
 * A reply (post) to a topic or to another reply, with its author and praise state.
 */
public class BbsPostsView implements Serializable {
    private String id;
    private String topicId;
    private String type;
    private String content;
    private String toContent;
    private String img;
    private String createTime;
    private String createTimeStr;
    private String meId;
    private String nickname;
    private String profile;
    private MeLevelView meLevelView;
    private String isSupport;
    private int supportCount;
    private BbsPostsView bbsPostsView;

    public String getId() {
        return id;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getToContent() {
        return toContent;
    }

    public String getImg() {
        return img;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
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

    public MeLevelView getMeLevelView() {
        return meLevelView;
    }

    public String getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public BbsPostsView getBbsPostsView() {
        return bbsPostsView;
    }
}
