/*
 * An API result that carries a nullable Integer dayVideoTopic and a list of VideoMyMedia entries
 * on top of BaseAPIResult. Both fields are package-private, so classes in this package can set
 * them without the setters.
 */
package com.landanex.headline.bean.video;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;

public class VideoMyMediaResult extends BaseAPIResult {

    Integer dayVideoTopic;
    ArrayList<VideoMyMedia> videoTopicViews;

    public Integer getDayVideoTopic() {
        return dayVideoTopic;
    }

    public void setDayVideoTopic(Integer dayVideoTopic) {
        this.dayVideoTopic = dayVideoTopic;
    }

    public ArrayList<VideoMyMedia> getVideoTopicViews() {
        return videoTopicViews;
    }

    public void setVideoTopicViews(ArrayList<VideoMyMedia> videoTopicViews) {
        this.videoTopicViews = videoTopicViews;
    }
}
