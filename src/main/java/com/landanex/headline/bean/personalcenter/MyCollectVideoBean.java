package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * The member's collected videos.
 */
public class MyCollectVideoBean extends BaseAPIResult {
    private List<VideoTopicViewsBean> videoTopicViews;

    public List<VideoTopicViewsBean> getVideoTopicViews() {
        return videoTopicViews;
    }

    /**
     * A collected video; select is "Y" while it is ticked for removal.
     */
    public static class VideoTopicViewsBean implements Serializable {
        private String id;
        private String subject;
        private String img;
        private String select;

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

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }
    }
}
