package com.landanex.shop.ui.homepage.freegive;

import com.landanex.shop.network.volley.NetworkRequest;

import java.util.Map;

/**
 * The success page's recommendations: the params the page gives.
 */
public class RecommendRequest extends NetworkRequest {

	public RecommendRequest(FreeGiveDoneActivity activity, Map<String, String> params) {
		super(params);
	}
}
