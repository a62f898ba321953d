package com.landanex.shop.ui.homepage.freegive;

import com.landanex.shop.ui.common.ConfirmDialog;

/**
 * The log-in prompt before a share: its log-in button opens the log-in screen.
 */
public class ShareLoginListener implements ConfirmDialog.DialogCallback {
	private final FreeGiveDetailActivity activity;

	public ShareLoginListener(FreeGiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.gotoLogin();
	}

	@Override
	public void onCancel() {
	}
}
