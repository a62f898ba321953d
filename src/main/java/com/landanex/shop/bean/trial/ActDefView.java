package com.landanex.shop.bean.trial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.landanex.shop.bean.mall.IntroduceUrls.Medias;

/**
 * A trial activity: the goods on trial, how many are given free, how many have applied and when it ends.
 */
public class ActDefView implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String prodId;
    private String skuId;
    private String skuPrice;
    private String skuImgUrl;
    private int count;
    private int totalJoins;
    private String endDate;
    private boolean expire;
    private List<Medias> productMediaViews = new ArrayList<Medias>();
    private List<ProdRecView> prodRecViews = new ArrayList<ProdRecView>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProdId() {
        return prodId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public String getSkuImgUrl() {
        return skuImgUrl;
    }

    public int getCount() {
        return count;
    }

    public int getTotalJoins() {
        return totalJoins;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean isExpire() {
        return expire;
    }

    public List<Medias> getProductMediaViews() {
        return productMediaViews;
    }

    public List<ProdRecView> getProdRecViews() {
        return prodRecViews;
    }
}
