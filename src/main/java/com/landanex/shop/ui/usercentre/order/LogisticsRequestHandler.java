package com.landanex.shop.ui.usercentre.order;

import com.landanex.shop.network.volley.SessionRequest;

/**
 * The params of the logistics request (the order number is in its url): the member's session.
 */
public class LogisticsRequestHandler extends SessionRequest {

    public LogisticsRequestHandler(LogisticsActivity activity) {
    }
}
