package com.landanex.shop.ui.usercentre.refund;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.refund.ReturnEntityView;

import java.util.ArrayList;

/**
 * The type of the user's return list.
 */
class ReturnEntityListToken extends TypeToken<ArrayList<ReturnEntityView>> {

    ReturnEntityListToken(MyRefundGoodsOrderListActivity activity) {
    }
}
