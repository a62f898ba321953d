package com.landanex.shop.ui.homepage.freegive;

import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;

import java.util.HashMap;

/**
 * A recommended sku into the member's cart.
 */
public class AddSkuRequest implements IRequest {
	private final FreeGiveDoneActivity activity;
	private final String skuId;
	private final String sid;
	private final String quantity;

	public AddSkuRequest(FreeGiveDoneActivity activity, String skuId, String sid, String quantity) {
		this.activity = activity;
		this.skuId = skuId;
		this.sid = sid;
		this.quantity = quantity;
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cartId", TokenHelper.getCartId(activity));
		params.put("prodSkuId", skuId);
		params.put("qty", quantity);
		params.put("callType", "app");
		params.put("sid", sid);
		return params;
	}
}
