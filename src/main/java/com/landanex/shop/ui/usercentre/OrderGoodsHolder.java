package com.landanex.shop.ui.usercentre;

import com.landanex.shop.bean.goodsdetial.GoodsSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of the order being settled, kept for the screens that follow the payment.
 */
public class OrderGoodsHolder {

    private static final OrderGoodsHolder instance = new OrderGoodsHolder();

    private List<GoodsSummary> goodsSummaries = new ArrayList<GoodsSummary>();

    public static OrderGoodsHolder getInstance() {
        return instance;
    }

    public List<GoodsSummary> getGoodsSummaries() {
        return goodsSummaries;
    }

    public void setGoodsSummaries(List<GoodsSummary> goodsSummaries) {
        this.goodsSummaries = goodsSummaries;
    }
}
