package com.landanex.shop.ui.usercentre.refund;

import com.landanex.shop.component.PagingListViewLayout;

/**
 * Loads the next page of the member's returns.
 */
class GoodsPagingListener implements PagingListViewLayout.OnLoadPageListener {

    private final MyRefundGoodsOrderListActivity activity;

    GoodsPagingListener(MyRefundGoodsOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadPage(int pageNumber) {
        activity.loadOrders(pageNumber);
    }
}
