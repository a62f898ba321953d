package com.landanex.headline.bean.strategy;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * The featured subscription accounts.
 */
public class JingxuanBean extends BaseAPIResult {
    private List<BbsSubscribeViewsBean> bbsSubscribeViews;

    public List<BbsSubscribeViewsBean> getBbsSubscribeViews() {
        return bbsSubscribeViews;
    }

    public static class BbsSubscribeViewsBean implements Serializable {
        private String id;
        private String text;
        private String image;
        private String isSubscribe;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getImage() {
            return image;
        }

        public String getIsSubscribe() {
            return isSubscribe;
        }
    }
}
