package com.landanex.headline.bean.video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video category (table videoForum), with its subcategories (subs) when it is a top one.
 */
public class VideoForum implements Serializable {
    private String id;
    private String key;
    private String parentId;
    private String name;
    private String sort;
    private String memberId;
    private String createTime;
    private String forumId;
    private String interestName;
    private String hasVideoTopic;
    private String type;
    private String isInterest;
    private String isShow;
    private String imgUrl;
    private String icon;
    private ArrayList<VideoForum> subs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getInterestName() {
        return interestName;
    }

    public void setInterestName(String interestName) {
        this.interestName = interestName;
    }

    public String getHasVideoTopic() {
        return hasVideoTopic;
    }

    public void setHasVideoTopic(String hasVideoTopic) {
        this.hasVideoTopic = hasVideoTopic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsInterest() {
        return isInterest;
    }

    public void setIsInterest(String isInterest) {
        this.isInterest = isInterest;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<VideoForum> getSubs() {
        return subs;
    }
}
