package com.landanex.headline.bean.serach;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;

/**
 * More subscription accounts.
 */
public class MoredataBean extends BaseAPIResult {
    public static class BbsSubscribeViewsBean implements Serializable {
        private String id;
        private String text;
        private String image;
        private String isPublic;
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

        public String getIsPublic() {
            return isPublic;
        }

        public String getIsSubscribe() {
            return isSubscribe;
        }

        public void setIsSubscribe(String isSubscribe) {
            this.isSubscribe = isSubscribe;
        }
    }
}
