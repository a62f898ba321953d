package com.landanex.headline.bean.video;

public class DanmuViewBean {
    public static class VideoBarrageViewsBean {
    }
}
