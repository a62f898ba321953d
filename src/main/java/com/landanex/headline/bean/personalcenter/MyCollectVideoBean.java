package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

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
    public static class VideoTopicViewsBean extends VideoTopicBean.VideoTopicViewsBean {
        private String select;

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }
    }
}
