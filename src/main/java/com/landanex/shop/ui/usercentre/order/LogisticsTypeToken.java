package com.landanex.shop.ui.usercentre.order;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.order.SoShipBillViews;

/**
 * The logistics answer is read whole, as the order's shipments.
 */
public class LogisticsTypeToken extends TypeToken<SoShipBillViews> {
    public LogisticsTypeToken(LogisticsActivity activity) {
    }
}
