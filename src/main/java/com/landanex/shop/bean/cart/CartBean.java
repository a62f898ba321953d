package com.landanex.shop.bean.cart;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * The answer of the cart endpoints: the cart after the change.
 */
public class CartBean extends BaseAPIResult {
    private static final long serialVersionUID = 1L;

    private CartEntityView cartEntityView;

    public CartEntityView getCartEntityView() {
        return cartEntityView;
    }
}
