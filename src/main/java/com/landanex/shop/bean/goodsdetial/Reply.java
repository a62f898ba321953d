package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;

/**
 * A reply under a review: who wrote it (type), what, when and its state.
 */
public class Reply implements Serializable {
    private static final long serialVersionUID = 1L;

    private String reviewId;
    private String type;
    private String content;
    private String status;
    private String createTime;

    public String getReviewId() {
        return reviewId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
