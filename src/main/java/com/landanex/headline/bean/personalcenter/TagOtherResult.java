/*
 * Holds a private list of post image views in an API result. It starts null, and the setter keeps
 * the passed reference unchanged.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class TagOtherResult extends BaseAPIResult {

    private List<AppBbsPostsImgView> bbsPostsImgViews;

    public List<AppBbsPostsImgView> getBbsPostsImgViews() {
        return bbsPostsImgViews;
    }

    public void setBbsPostsImgViews(List<AppBbsPostsImgView> bbsPostsImgViews) {
        this.bbsPostsImgViews = bbsPostsImgViews;
    }
}
