package com.landanex.headline.bean.commnuity;

import java.io.Serializable;

/**
 * A banner ad: image, title and where a tap leads.
 */
public class AppadEntityViews implements Serializable {
    private String title;
    private String cloudPath;
    private String targetType;
    private String targetUrl;

    public String getTitle() {
        return title;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
