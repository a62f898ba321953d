package com.landanex.shop.ui.homepage.freegive;

import com.landanex.shop.bean.trial.ProdRecView;
import com.landanex.shop.network.volley.IResponse;

import java.util.ArrayList;

/**
 * Fills the recommendation grid, then loads the success template below it.
 */
public class RecommendResponse implements IResponse<ArrayList<ProdRecView>> {
	private final FreeGiveDoneActivity activity;

	public RecommendResponse(FreeGiveDoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String msg, ArrayList<ProdRecView> result) {
		if (result != null) {
			activity.recommendAdapter.setItems(result);
		}
		activity.loadTemplate();
	}

	@Override
	public void onFailure(String url, int code, String msg) {
		activity.loadTemplate();
	}
}
