package com.landanex.shop.ui.homepage.freegive;

import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.bean.cart.CartBean;
import com.landanex.shop.bean.cart.CartEntityView;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;

/**
 * The recommended sku is in the cart: the cart is kept and the member told.
 */
public class AddSkuResponse implements IResponse<CartBean> {
	private final FreeGiveDoneActivity activity;
	private final String skuId;

	public AddSkuResponse(FreeGiveDoneActivity activity, String skuId) {
		this.activity = activity;
		this.skuId = skuId;
	}

	@Override
	public void onSuccess(String url, String msg, CartBean result) {
		activity.hideProgressDialog();
		CartEntityView cart = result == null ? null : result.getCartEntityView();
		if (cart != null) {
			TokenHelper.saveShoppingCart(activity, cart.getId(), cart.getQty());
			ToastUtils.show("已加入购物车");
		}
	}

	@Override
	public void onFailure(String url, int code, String msg) {
		activity.hideProgressDialog();
	}
}
