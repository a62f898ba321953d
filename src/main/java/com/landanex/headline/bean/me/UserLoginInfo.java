package com.landanex.headline.bean.me;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * The login answer: session id, login time, points earned and the member.
 */
public class UserLoginInfo extends BaseAPIResult {
    private String sid;
    private String loginTime;
    private int pointCount;
    private MemberView userInfo;

    public String getSid() {
        return sid;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public int getPointCount() {
        return pointCount;
    }

    public MemberView getUserInfo() {
        return userInfo;
    }
}
