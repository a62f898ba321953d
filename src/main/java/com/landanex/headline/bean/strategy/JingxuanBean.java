package com.landanex.headline.bean.strategy;

public class JingxuanBean {
    public static class BbsSubscribeViewsBean {
    }
}
