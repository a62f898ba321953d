package com.landanex.shop.bean.trial;

import java.io.Serializable;

/**
 * A friend's support (intend) for a member's trial application.
 */
public class ActIntendView implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String memberName;
    private String memberImgUrl;
    private String createDate;

    public String getId() {
        return id;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberImgUrl() {
        return memberImgUrl;
    }

    public String getCreateDate() {
        return createDate;
    }
}
