package com.landanex.shop.bean;

import com.landanex.shop.bean.goodsdetial.Reply;

import java.io.Serializable;
import java.util.List;

/**
 * A review of a bought sku with the replies to it.
 */
public class ReviewReplyItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String reviewId;
    private String partyName;
    private String content;
    private String createTime;
    private String prodSkuName;
    private String skuSpec;
    private String mainCloudPath;
    private Integer buyTotal;
    private Double salePrice;
    private List<Reply> replys;

    public String getReviewId() {
        return reviewId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getProdSkuName() {
        return prodSkuName;
    }

    public String getSkuSpec() {
        return skuSpec;
    }

    public String getMainCloudPath() {
        return mainCloudPath;
    }

    public Integer getBuyTotal() {
        return buyTotal;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public List<Reply> getReplys() {
        return replys;
    }
}
