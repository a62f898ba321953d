package com.landanex.shop.ui.usercentre.refund;

import com.landanex.headline.R;

/**
 * The money refunds tab: the orders whose money may come back, and the progress of the member's refunds.
 */
public class RefundMoneyFragment extends RefundGoodsFragment {

    public RefundMoneyFragment() {
        text = R.string.refund_money_tab_text;
        applyList = RefundMoneyOrderListActivity.class;
        progressList = MyRefundMoneyOrderListActivity.class;
    }
}
