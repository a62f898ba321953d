package com.landanex.headline.bean.video;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * The bullet comments of a video.
 */
public class DanmuViewBean extends BaseAPIResult {
    private List<VideoBarrageViewsBean> videoBarrageViews;

    public List<VideoBarrageViewsBean> getVideoBarrageViews() {
        return videoBarrageViews;
    }

    public static class VideoBarrageViewsBean implements Serializable {
        private String memberId;
        private String profile;
        private String content;

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
