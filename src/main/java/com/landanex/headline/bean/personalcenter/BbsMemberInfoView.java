package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;

/**
 * A member of a friends list; flag is the follow state: 0 none, 1 followed, 2 follows the member only, 3 both ways.
 */
public class BbsMemberInfoView implements Serializable {
    private String memberId;
    private String nickname;
    private String profile;
    private String province;
    private String city;
    private int supportCount;
    private int flag;

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
