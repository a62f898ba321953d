package com.landanex.headline.bean.commnuity;

public class TopicTabBean {
    public static class TabsBean {
    }
}
