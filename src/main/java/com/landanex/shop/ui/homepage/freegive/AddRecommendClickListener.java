package com.landanex.shop.ui.homepage.freegive;

import android.view.View;

import com.landanex.shop.bean.trial.ProdRecView;

/**
 * A recommendation's cart button: one of its sku into the cart.
 */
public class AddRecommendClickListener implements View.OnClickListener {
	private final FreeGiveDoneActivity.RecommendAdapter adapter;
	private final ProdRecView prodRec;

	public AddRecommendClickListener(FreeGiveDoneActivity.RecommendAdapter adapter, ProdRecView prodRec) {
		this.adapter = adapter;
		this.prodRec = prodRec;
	}

	@Override
	public void onClick(View v) {
		((FreeGiveDoneActivity) adapter.context).addSkuToCart(prodRec.getSkuId(), "1");
	}
}
