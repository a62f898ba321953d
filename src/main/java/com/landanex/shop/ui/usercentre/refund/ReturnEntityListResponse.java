package com.landanex.shop.ui.usercentre.refund;

import com.landanex.shop.bean.refund.ReturnEntityView;
import com.landanex.shop.network.volley.IResponse;

import java.util.List;

/**
 * Adds a page of returns to the list, or lets the list ask for the page again.
 */
class ReturnEntityListResponse implements IResponse<List<ReturnEntityView>> {

    private final MyRefundGoodsOrderListActivity activity;

    ReturnEntityListResponse(MyRefundGoodsOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, List<ReturnEntityView> result) {
        activity.pagingListView.addDataToAdapter(activity.returnEntityViews, result);
    }

    @Override
    public void onFailure(String url, int code, String msg) {
        activity.pagingListView.onLoadFailed();
    }
}
