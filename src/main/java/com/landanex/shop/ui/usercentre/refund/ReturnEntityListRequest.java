package com.landanex.shop.ui.usercentre.refund;

/**
 * One page of the member's returns and exchanges.
 */
class ReturnEntityListRequest extends RefundMoneyListRequest {

    ReturnEntityListRequest(MyRefundGoodsOrderListActivity activity, int pageNo) {
        super(activity, pageNo);
    }
}
