package com.landanex.shop.bean.trial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A trial report: the goods, the member who wrote it, the score (1 to 5), the text and its photos.
 */
public class ActReportView implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String actJoinId;
    private String prodName;
    private String prodImgUrl;
    private String price;
    private String skuId;
    private String prodId;
    private String joinName;
    private String joinImgUrl;
    private int score;
    private String content;
    private String createDate;
    private List<ActImgView> actImgViews = new ArrayList<ActImgView>();

    public String getId() {
        return id;
    }

    public String getActJoinId() {
        return actJoinId;
    }

    public String getProdName() {
        return prodName;
    }

    public String getProdImgUrl() {
        return prodImgUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getProdId() {
        return prodId;
    }

    public String getJoinName() {
        return joinName;
    }

    public String getJoinImgUrl() {
        return joinImgUrl;
    }

    public int getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<ActImgView> getActImgViews() {
        return actImgViews;
    }
}
