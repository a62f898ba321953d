package com.landanex.shop.ui.usercentre.refund;

import com.landanex.shop.component.PagingListViewLayout;

/**
 * Loads the next page of the member's money refunds.
 */
class MoneyPagingListener implements PagingListViewLayout.OnLoadPageListener {

    private final MyRefundMoneyOrderListActivity activity;

    MoneyPagingListener(MyRefundMoneyOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadPage(int pageNumber) {
        activity.loadOrders(pageNumber);
    }
}
