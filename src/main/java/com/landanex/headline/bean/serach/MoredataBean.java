package com.landanex.headline.bean.serach;

public class MoredataBean {
    public static class BbsSubscribeViewsBean {
    }
}
