/*
 * An API result that adds a public list of VideoForum entries to BaseAPIResult. The accessors read
 * and write that same field.
 */
package com.landanex.headline.bean.video;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;

public class VideoForumResult extends BaseAPIResult {

    public ArrayList<VideoForum> videoForumViews;

    public ArrayList<VideoForum> getVideoForumViews() {
        return videoForumViews;
    }

    public void setVideoForumViews(ArrayList<VideoForum> videoForumViews) {
        this.videoForumViews = videoForumViews;
    }
}
