package com.landanex.shop.bean.cart;

import java.io.Serializable;

/**
 * The user's cart as the app keeps it between screens: its id and how many goods it holds.
 */
public class ShoppingCart implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private int qty;

    public ShoppingCart(String id, int qty) {
        this.id = id;
        this.qty = qty;
    }

    public String getId() {
        return id;
    }

    public int getQty() {
        return qty;
    }
}
