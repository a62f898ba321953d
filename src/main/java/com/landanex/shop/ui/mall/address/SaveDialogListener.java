package com.landanex.shop.ui.mall.address;

import android.app.Activity;
import android.app.Dialog;

import com.landanex.shop.ui.common.ConfirmDialog;

/**
 * Leaving a form: "不保存" closes it, "保存" saves (here the address) through save().
 */
public class SaveDialogListener implements ConfirmDialog.ConfirmDialogListener {
	protected final Activity activity;

	public SaveDialogListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick(Dialog dialog) {
		dialog.dismiss();
		activity.finish();
	}

	@Override
	public void onRightClick(Dialog dialog) {
		dialog.dismiss();
		save();
	}

	protected void save() {
		((MyAddressActivity) activity).submit();
	}
}
