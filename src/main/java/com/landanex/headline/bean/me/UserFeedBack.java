package com.landanex.headline.bean.me;

import java.io.Serializable;
import java.util.List;

/**
 * A feedback entry with its reply, state and the points it earned.
 */
public class UserFeedBack implements Serializable {
    private String content;
    private String createTime;
    private List<String> imgs;
    private String reply;
    private String status;
    private int rewareCount;
    private String type;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getReply() {
        return reply;
    }

    public String getStatus() {
        return status;
    }

    public int getRewareCount() {
        return rewareCount;
    }

    /**
     * "suggest" for the user's own feedback, "admin_reply" for a reply entry.
     */
    public String getType() {
        return type;
    }
}
