package com.landanex.shop.ui.usercentre.refund;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.refund.RefundEntityBriefView;

import java.util.ArrayList;

/**
 * The type of the user's money refund list.
 */
class RefundMoneyListToken extends TypeToken<ArrayList<RefundEntityBriefView>> {

    RefundMoneyListToken(MyRefundMoneyOrderListActivity activity) {
    }
}
