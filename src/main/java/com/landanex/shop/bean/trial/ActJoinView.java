package com.landanex.shop.bean.trial;

import java.io.Serializable;

/**
 * A member's application for a trial: its state (processing, success, fail) and whether a report was published (isReport Y/N).
 */
public class ActJoinView implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String actId;
    private String actName;
    private String skuImgUrl;
    private String memberId;
    private String memberName;
    private String memberImgUrl;
    private String status;
    private String isReport;
    private int intendCount;
    private String createDate;

    public String getId() {
        return id;
    }

    public String getActId() {
        return actId;
    }

    public String getActName() {
        return actName;
    }

    public String getSkuImgUrl() {
        return skuImgUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberImgUrl() {
        return memberImgUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getIsReport() {
        return isReport;
    }

    public int getIntendCount() {
        return intendCount;
    }

    public String getCreateDate() {
        return createDate;
    }
}
