package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

/**
 * A page of a member's topic images.
 */
public class AppBbsPostsImgViewAPI extends BaseAPIResult {
    private List<AppBbsPostsImgView> appBbsPostsImgViews;

    public List<AppBbsPostsImgView> getAppBbsPostsImgViews() {
        return appBbsPostsImgViews;
    }
}
