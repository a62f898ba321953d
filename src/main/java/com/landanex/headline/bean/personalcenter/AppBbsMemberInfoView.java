/*
 * Holds one member's profile and activity counts for a forum view, filled through setters and read
 * back through getters with no other logic. Each string setter passes its argument through
 * StringUtils.nullToEmpty instead of storing it directly. The three count setters store 0 when
 * given null, so a count read after its setter has run is never null. Fields whose setter was
 * never called keep Java's default of null.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.utils.StringUtils;

public class AppBbsMemberInfoView {

    private String id;

    private String memberId;

    private String nickname;

    private String gender;

    private String profile;

    private String homeProfile;

    private String bbsSign;

    private Integer fanCount;

    private Integer topicCount;

    private Integer supportCount;

    /**
     * Unlike the three counts, flag is stored exactly as given, so setFlag(null) makes getFlag()
     * return null.
     */
    private Integer flag;

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        // The getter returns whatever StringUtils.nullToEmpty produced, not always the raw
        // argument; the other string setters here work the same way.
        this.memberId = StringUtils.nullToEmpty(memberId);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = StringUtils.nullToEmpty(nickname);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = StringUtils.nullToEmpty(gender);
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = StringUtils.nullToEmpty(profile);
    }

    public String getHomeProfile() {
        return homeProfile;
    }

    public void setHomeProfile(String homeProfile) {
        this.homeProfile = StringUtils.nullToEmpty(homeProfile);
    }

    public String getBbsSign() {
        return bbsSign;
    }

    public void setBbsSign(String bbsSign) {
        this.bbsSign = StringUtils.nullToEmpty(bbsSign);
    }

    public Integer getFanCount() {
        return fanCount;
    }

    public void setFanCount(Integer fanCount) {
        // A null count becomes 0: setFanCount(null) makes getFanCount() return 0, while
        // setFanCount(7) makes it return 7.
        if(fanCount == null){
            this.fanCount = 0;
        }else{
            this.fanCount = fanCount;
        }
    }

    public Integer getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(Integer topicCount) {
        if(topicCount == null){
            this.topicCount = 0;
        }else{
            this.topicCount = topicCount;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = StringUtils.nullToEmpty(id);
    }

    public Integer getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(Integer supportCount) {
        if(supportCount == null){
            this.supportCount = 0;
        }else{
            this.supportCount = supportCount;
        }
    }
}
