package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

/**
 * A page of praises.
 */
public class AppBbsTopicViewResultAPI extends BaseAPIResult {
    private List<AppBbsTopicSupportView> appBbsTopicViews;

    public List<AppBbsTopicSupportView> getAppBbsTopicViews() {
        return appBbsTopicViews;
    }
}
