package com.landanex.shop.ui.mall;

import android.view.View;

import com.landanex.shop.bean.goodsdetial.GoodsSummary;
import com.landanex.shop.network.volley.IResponse;

import java.util.ArrayList;

/**
 * A new search (sort 0) replaces the results, a further page (sort 1) is added to them; a failure
 * shows the reload row.
 */
public class GoodsSearchResponse implements IResponse<ArrayList<GoodsSummary>> {
	private final SearchActivity activity;

	public GoodsSearchResponse(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String msg, ArrayList<GoodsSummary> result) {
		activity.loading = false;
		activity.reloadLayout.setVisibility(View.GONE);
		if (result == null) {
			result = new ArrayList<GoodsSummary>();
		}
		if (activity.sortType == 0) {
			activity.onSearchLoaded(result);
		} else {
			activity.onNextPageLoaded(result);
		}
	}

	@Override
	public void onFailure(String url, int code, String msg) {
		activity.loading = false;
		activity.reloadLayout.setVisibility(View.VISIBLE);
		activity.pullToRefreshView.onRefreshComplete();
	}
}
