package com.landanex.shop.config.helper;

/**
 * The words for a money refund's status in the user's list.
 */
public class RefundMoneyStatusUtil {

    public static String getStatusText(String status) {
        return StatusUtils.RefundStatus.getStatusText(status);
    }
}
