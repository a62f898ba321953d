/*
 * Order type constants; only the sales type is defined.
 */
package com.landanex.shop.bean.status;

public class SoType {
	public static final String SALES = "sales";	//销售单
}
