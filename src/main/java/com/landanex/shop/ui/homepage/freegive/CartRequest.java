package com.landanex.shop.ui.homepage.freegive;

import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;

import java.util.HashMap;

/**
 * The member's cart, by the id the last add answered with.
 */
public class CartRequest implements IRequest {
	private final FreeGiveDoneActivity activity;

	public CartRequest(FreeGiveDoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cartId", TokenHelper.getCartId(activity));
		return params;
	}
}
