/*
 * String constants for payment state: unpaid, fully paid, or partly paid.
 */
package com.landanex.shop.bean.status;

/**
 * 付款状态
 *
 */
public class PayStatus {
	public static final String UNPAID 			= 	"unpaid";		//未付款
	public static final String PAID_OFF 		= 	"paid_off"; 	//已付款
	public static final String PARTIAL 			= 	"partial";		//部分付款
}
