package com.landanex.headline.bean.serach;

public class SubscribeClassify {
    public static class SubscribeClassifyViewsBean {
        public static class BbsSubscribeViewsBean {
        }
    }
}
