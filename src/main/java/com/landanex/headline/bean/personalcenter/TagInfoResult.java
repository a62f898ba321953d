/*
 * Bundles a list of member info views, one tab value view and a follow count in an API result,
 * each exposed through a plain getter and setter.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

public class TagInfoResult extends BaseAPIResult implements Serializable{
    List<BbsMemberInfoView> bbsMemberInfoViews;
    AppBbsTabValueView bbsTabValueView;
    /**
     * followCount is a primitive int, so it reads 0 until set and can never be null. The two
     * object fields above start null and are package-private.
     */
    int followCount;

    public AppBbsTabValueView getBbsTabValueView() {
        return bbsTabValueView;
    }

    public void setBbsTabValueView(AppBbsTabValueView bbsTabValueView) {
        this.bbsTabValueView = bbsTabValueView;
    }

    public List<BbsMemberInfoView> getBbsMemberInfoViews() {
        return bbsMemberInfoViews;
    }

    public void setBbsMemberInfoViews(List<BbsMemberInfoView> bbsMemberInfoViews) {
        this.bbsMemberInfoViews = bbsMemberInfoViews;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }
}
