package com.landanex.headline.bean.video;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;

/**
 * A page of comments on a video.
 */
public class VideoReviewsResult extends BaseAPIResult {
    private Integer totalCount;
    private ArrayList<VideoReview> videoReviewViews;

    public Integer getTotalCount() {
        return totalCount;
    }

    public ArrayList<VideoReview> getVideoReviewViews() {
        return videoReviewViews;
    }
}
