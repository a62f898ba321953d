package com.landanex.headline.bean.personalcenter;

public class MyCollectVideoBean {
    public static class VideoTopicViewsBean {
    }
}
