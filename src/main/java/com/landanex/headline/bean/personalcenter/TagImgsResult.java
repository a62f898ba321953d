/*
 * Wraps a list of post image views in an API result. The field starts null and is package-private,
 * so code in the same package can skip the accessors.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class TagImgsResult extends BaseAPIResult{
    List<AppBbsPostsImgView> bbsPostsImgViews;

    public List<AppBbsPostsImgView> getBbsPostsImgViews() {
        return bbsPostsImgViews;
    }

    public void setBbsPostsImgViews(List<AppBbsPostsImgView> bbsPostsImgViews) {
        this.bbsPostsImgViews = bbsPostsImgViews;
    }
}
