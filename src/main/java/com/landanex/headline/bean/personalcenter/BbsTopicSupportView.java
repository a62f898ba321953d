package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;

/**
 * A member who praised a topic.
 */
public class BbsTopicSupportView implements Serializable {
    private String meId;
    private String profile;

    public String getMeId() {
        return meId;
    }

    public String getProfile() {
        return profile;
    }
}
