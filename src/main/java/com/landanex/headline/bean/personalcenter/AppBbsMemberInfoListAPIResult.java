package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

/**
 * A page of members.
 */
public class AppBbsMemberInfoListAPIResult extends BaseAPIResult {
    private List<AppBbsMemberInfoView> appBbsMemberInfoViews;
    private int totalCount;

    public List<AppBbsMemberInfoView> getAppBbsMemberInfoViews() {
        return appBbsMemberInfoViews;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
