package com.landanex.shop.ui.homepage.freegive;

import com.landanex.shop.bean.PromotionDefView;
import com.landanex.shop.network.volley.IResponse;

/**
 * Keeps the loaded promotion, starts its countdown and loads its page template.
 */
public class PromotionResponse implements IResponse<PromotionDefView> {
	private final FreeGiveDetailActivity activity;

	public PromotionResponse(FreeGiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String msg, PromotionDefView result) {
		if (result == null) {
			return;
		}
		activity.promotionDefView = result;
		activity.updateCountdown();
		activity.loadActivityTemplate();
	}

	@Override
	public void onFailure(String url, int code, String msg) {
	}
}
