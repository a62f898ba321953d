package com.landanex.headline.bean.video;

import java.io.Serializable;

/**
 * A post of the member's self-media with its review status.
 */
public class VideoMyMedia implements Serializable {
    private String subject;
    private String status;
    private String dataType;
    private String createTime;

    public String getSubject() {
        return subject;
    }

    public String getStatus() {
        return status;
    }

    public String getDataType() {
        return dataType;
    }

    public String getCreateTime() {
        return createTime;
    }
}
