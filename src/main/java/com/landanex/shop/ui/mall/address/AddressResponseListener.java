package com.landanex.shop.ui.mall.address;

import android.app.Activity;

import com.landanex.shop.network.volley.IResponse;

/**
 * A saved address closes the form with RESULT_OK; a failed save lets the user send it again.
 */
public class AddressResponseListener implements IResponse<Object> {
	private final MyAddressActivity activity;

	public AddressResponseListener(MyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String msg, Object result) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onFailure(String url, int code, String msg) {
		activity.submitting = false;
	}
}
