/*
 * Extends MemberAPIResult with a first-login flag, a BbsMemberStatView and a BbsMemberInfoView.
 * All three are plain fields whose setters store what they are given.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.me.MemberAPIResult;

public class BbsMemberAPIResult extends MemberAPIResult {

    // 是否第一次登录
    private boolean firstLogin;

    // 个人信息预览
    private BbsMemberStatView bbsMemberStatView;

    // 个人信息管理
    private BbsMemberInfoView bbsMemberInfoView;

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public BbsMemberStatView getBbsMemberStatView() {
        return bbsMemberStatView;
    }

    public void setBbsMemberStatView(BbsMemberStatView bbsMemberStatView) {
        this.bbsMemberStatView = bbsMemberStatView;
    }

    /**
     * Appends firstLogin and bbsMemberStatView to the text from MemberAPIResult.toString.
     * bbsMemberInfoView is not printed.
     */
    @Override
    public String toString() {
        super.toString();
        return super.toString() + "\nBbsMemberAPIResult [firstLogin=" + firstLogin + ", bbsMemberStatView+"
                + bbsMemberStatView + "]";
    }

    public BbsMemberInfoView getBbsMemberInfoView() {
        return bbsMemberInfoView;
    }

    public void setBbsMemberInfoView(BbsMemberInfoView bbsMemberInfoView) {
        this.bbsMemberInfoView = bbsMemberInfoView;
    }
}
