package com.landanex.headline.bean.point;

/**
 * A points event sent to the server.
 */
public class AppBbsPointHiView {
    private String memberId;
    private String bizType;
    private String entityId;
    private String comment;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
