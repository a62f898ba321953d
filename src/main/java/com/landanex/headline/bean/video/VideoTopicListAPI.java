/*
 * An API result for a list of VideoTopic entries, together with four time values kept as raw
 * strings. Nothing here parses or compares those strings, so their format is whatever the response
 * carries.
 */
package com.landanex.headline.bean.video;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class VideoTopicListAPI extends BaseAPIResult {

    private String newTime;
    private String normalNewTime;
    private String maxTime;
    private String minTime;

    /**
     * The getter and setter return and replace this same list instance, and a null list stays
     * null.
     */
    private List<VideoTopic> videoTopicViews;

    public String getNewTime() {
        return newTime;
    }

    public void setNewTime(String newTime) {
        this.newTime = newTime;
    }

    public String getNormalNewTime() {
        return normalNewTime;
    }

    public void setNormalNewTime(String normalNewTime) {
        this.normalNewTime = normalNewTime;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public String getMinTime() {
        return minTime;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public List<VideoTopic> getVideoTopicViews() {
        return videoTopicViews;
    }

    public void setVideoTopicViews(List<VideoTopic> videoTopicViews) {
        this.videoTopicViews = videoTopicViews;
    }
}
