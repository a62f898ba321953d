package com.landanex.shop.ui.homepage.freegive;

import android.content.Intent;

import com.landanex.shop.ui.common.ConfirmDialog;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;

/**
 * The log-in prompt before settling the cart: its log-in button opens the log-in screen, whose
 * result (request 1) reads the cart.
 */
public class AddCartLoginListener implements ConfirmDialog.DialogCallback {
	private final FreeGiveDoneActivity activity;

	public AddCartLoginListener(FreeGiveDoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent(activity, LoginAndRegisterActivity.class);
		intent.putExtra("actionNeedLogin", true);
		intent.putExtra("loginORreg", "login");
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public void onCancel() {
	}
}
