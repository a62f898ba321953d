package com.landanex.shop.ui.homepage.freegive;

import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;

import java.util.HashMap;

/**
 * The claimed gift's sku, one, into the member's cart.
 */
public class FreeGiveCartRequest implements IRequest {
	private final FreeGiveDetailActivity activity;
	private final String sid;

	public FreeGiveCartRequest(FreeGiveDetailActivity activity, String sid) {
		this.activity = activity;
		this.sid = sid;
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cartId", TokenHelper.getCartId(activity));
		params.put("prodSkuId", activity.promotionDefView.getSkuId());
		params.put("qty", "1");
		params.put("callType", "app");
		params.put("saveType", "gift");
		params.put("sid", sid);
		return params;
	}
}
