package com.landanex.shop.ui.usercentre;

import com.landanex.shop.bean.goodsdetial.SaleReviewView;
import com.landanex.shop.bean.order.SoItemView;
import com.landanex.shop.network.volley.IResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a line of the order (tagged with its position): the review already written for its
 * sku, or the form to write one.
 */
public class ReviewResponse implements IResponse<ArrayList<SaleReviewView>> {
    private final EvaluateOrderActivity activity;

    public ReviewResponse(EvaluateOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, ArrayList<SaleReviewView> reviews) {
        activity.contentLayout.removeAllViews();
        List<SoItemView> items = activity.soEntityView.getSoItemView();
        for (int i = 0; items != null && i < items.size(); i++) {
            SaleReviewView written = null;
            for (SaleReviewView review : reviews == null ? new ArrayList<SaleReviewView>() : reviews) {
                if (review.getProdSkuId() != null && review.getProdSkuId().equals(items.get(i).getProdSkuId())) {
                    written = review;
                }
            }
            ReviewItemView row = new ReviewItemView(activity, activity.soEntityView.getSoNo(), items.get(i), written);
            row.setTag(i);
            activity.contentLayout.addView(row);
        }
        activity.hasLoaded = true;
    }

    @Override
    public void onFailure(String url, int code, String msg) {
    }
}
