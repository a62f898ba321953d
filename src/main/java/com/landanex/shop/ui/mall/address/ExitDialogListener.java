package com.landanex.shop.ui.mall.address;

/**
 * Leaving the address form: "不保存" closes it, "保存" saves the address.
 */
public class ExitDialogListener extends SaveDialogListener {

	public ExitDialogListener(MyAddressActivity activity) {
		super(activity);
	}
}
