package com.landanex.shop.ui.homepage.goodsdetial;

import android.content.Context;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.bean.cart.ShoppingCart;

/**
 * The shop's session token (the "sid" of the logged-in member) and the cart that the goods
 * screens filled: its id and quantity, kept in the preferences.
 */
public class TokenHelper {

	private static final String CART_ID = "shop_cartId";
	private static final String CART_QTY = "shop_cartQty";

	public static String getToken(Context context) {
		return PrefsHelper.getInstance(context).getString("sid");
	}

	/**
	 * The id of the cart the last add answered with, or "" before the first add.
	 */
	public static String getCartId(Context context) {
		return PrefsHelper.getInstance(context).getString(CART_ID, "");
	}

	public static ShoppingCart getShoppingCart(Context context) {
		String id = getCartId(context);
		if (id.length() == 0) {
			return null;
		}
		return new ShoppingCart(id, PrefsHelper.getInstance(context).getInt(CART_QTY, 0));
	}

	public static void saveShoppingCart(Context context, String cartId, int qty) {
		PrefsHelper.getInstance(context).putString(CART_ID, cartId);
		PrefsHelper.getInstance(context).put(CART_QTY, qty);
	}
}
