package com.landanex.shop.ui.homepage.freegive;

import android.view.View;

import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.network.volley.IResponse;

/**
 * The claim's answer, unparsed: once granted the button stays blocked and the gift goes to the
 * cart; a refusal shows the server's message.
 */
public class FreeGiveResponse implements IResponse<Object> {
	private final FreeGiveDetailActivity activity;
	private final View button;

	public FreeGiveResponse(FreeGiveDetailActivity activity, View button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onSuccess(String url, String body, Object result) {
		if ("200".equals(JsonUtils.getStatusCode(body))) {
			button.setTag("received");
			activity.addToCart(button);
		} else {
			activity.hideProgressDialog();
			ToastUtils.show(JsonUtils.getStringField(body, STATUS_MSG));
		}
	}

	@Override
	public void onFailure(String url, int code, String msg) {
		activity.hideProgressDialog();
	}
}
