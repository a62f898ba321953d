/*
 * An API result that adds a list of VideoForumMember entries to the BaseAPIResult fields. The list
 * field is public, so code can read or replace it directly as well as through the accessors.
 */
package com.landanex.headline.bean.video;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;

public class VideoForumMemberResult extends BaseAPIResult {

    public ArrayList<VideoForumMember> getVideoForumMemberViews() {
        return videoForumMemberViews;
    }

    public void setVideoForumMemberViews(ArrayList<VideoForumMember> videoForumMemberViews) {
        this.videoForumMemberViews = videoForumMemberViews;
    }

    public ArrayList<VideoForumMember> videoForumMemberViews;

}
