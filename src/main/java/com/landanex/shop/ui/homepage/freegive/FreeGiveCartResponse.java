package com.landanex.shop.ui.homepage.freegive;

import android.content.Intent;
import android.view.View;

import com.landanex.shop.bean.PromotionDefView;
import com.landanex.shop.bean.cart.CartBean;
import com.landanex.shop.bean.cart.CartEntityView;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;

/**
 * The gift is in the cart: the cart is kept and the success page opens with the gift.
 */
public class FreeGiveCartResponse implements IResponse<CartBean> {
	private final FreeGiveDetailActivity activity;
	private final View button;

	public FreeGiveCartResponse(FreeGiveDetailActivity activity, View button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onSuccess(String url, String msg, CartBean result) {
		activity.hideProgressDialog();
		CartEntityView cart = result == null ? null : result.getCartEntityView();
		if (cart != null) {
			TokenHelper.saveShoppingCart(activity, cart.getId(), cart.getQty());
		}
		PromotionDefView promotion = activity.promotionDefView;
		Intent intent = new Intent(activity, FreeGiveDoneActivity.class);
		intent.putExtra("prod_name", promotion.getProdName());
		intent.putExtra("skuId", promotion.getSkuId());
		intent.putExtra("sys", promotion.getSys());
		intent.putExtra("module", promotion.getModule());
		activity.startActivity(intent);
	}

	@Override
	public void onFailure(String url, int code, String msg) {
		activity.hideProgressDialog();
	}
}
