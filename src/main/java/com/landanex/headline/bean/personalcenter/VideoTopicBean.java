package com.landanex.headline.bean.personalcenter;

public class VideoTopicBean {
    public static class VideoTopicViewsBean {
    }
}
