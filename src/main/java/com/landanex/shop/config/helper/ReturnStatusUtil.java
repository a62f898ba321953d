package com.landanex.shop.config.helper;

/**
 * The words for a goods return's status in the user's list.
 */
public class ReturnStatusUtil {

    public static String getStatusText(String status) {
        return StatusUtils.ReturnStatus.getStatusText(status, false);
    }
}
