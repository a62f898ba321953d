package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * A member's video topics.
 */
public class VideoTopicBean extends BaseAPIResult {
    private List<VideoTopicViewsBean> videoTopicViews;

    public List<VideoTopicViewsBean> getVideoTopicViews() {
        return videoTopicViews;
    }

    public static class VideoTopicViewsBean implements Serializable {
        private String id;
        private String subject;
        private String img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSubject() {
            return subject;
        }

        public String getImg() {
            return img;
        }
    }
}
