package com.landanex.shop.ui.usercentre.refund;

import com.landanex.shop.bean.refund.RefundEntityBriefView;
import com.landanex.shop.network.volley.IResponse;

import java.util.List;

/**
 * Adds a page of money refunds to the list, or lets the list ask for the page again.
 */
class RefundMoneyListResponse implements IResponse<List<RefundEntityBriefView>> {

    private final MyRefundMoneyOrderListActivity activity;

    RefundMoneyListResponse(MyRefundMoneyOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, List<RefundEntityBriefView> result) {
        activity.pagingListView.addDataToAdapter(activity.refundEntityBriefViews, result);
    }

    @Override
    public void onFailure(String url, int code, String msg) {
        activity.pagingListView.onLoadFailed();
    }
}
