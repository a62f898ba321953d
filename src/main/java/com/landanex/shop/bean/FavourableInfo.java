package com.landanex.shop.bean;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the coupon list.
 */
public class FavourableInfo extends BaseAPIResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CouponEntityView> couponEntityViews;

    public List<CouponEntityView> getCouponEntityViews() {
        return couponEntityViews;
    }
}
