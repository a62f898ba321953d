/*
 * Holds the cart page model as a serializable bean: overall cart fields, shipping and coupon
 * fields, and a separate set of fields for the buy-now path. A normal cart keeps its lines in
 * cartItemViews. The buy-now path uses directCartItemView with qtyDirect and totalDirect instead.
 * No method computes anything, and every accessor only reads or replaces a field, so whoever
 * builds the view must fill in totals, quantities and discounts and keep them consistent.
 */
package com.landanex.shop.bean.cart;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class CartEntityView implements Serializable{

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old id fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    private String cartTip;
    //是否包邮
    private boolean freeShip;
    //包邮信息
    private String freeShipMsg;
    //使用现金券低于多少现金免邮费
    private Double cashDeduct;
    //现金券类型
    private String couponType;
    //是否是立即购买 
    private String direct;
    //立即购买时的cartitemview
    private CartItemView directCartItemView;
    //优惠券使用 金额
    private BigDecimal discountAmount = BigDecimal.ZERO ;
    
    private String couponCode;
    
    private String couponStatusCode;
    
    /**
     * Starts as an empty list, so getCartItemViews is non-null on a fresh instance. The getter
     * hands out this same list, so adding to it changes the view. setCartItemViews can still put
     * null back.
     */
    private ArrayList<CartItemView> cartItemViews = new ArrayList<CartItemView>();
    
    private String id = "";
    
    /**
     * qty and total start at 0 and 0.0, so a fresh view reports an empty cart rather than null.
     * The buy-now counterparts qtyDirect and totalDirect have no default and stay null until set.
     */
    private Integer qty = 0;
    
    private Double total = 0D;
    
    /**
     *立即购买的产品数量
     */
    private Integer qtyDirect;
    
    /**
     * 立即购买的总价
     */
    private Double totalDirect;
    
    
	public String getCartTip() {
		return cartTip;
	}

	public void setCartTip(String cartTip) {
		this.cartTip = cartTip;
	}

	public boolean isFreeShip() {
        return freeShip;
    }

    public void setFreeShip(boolean freeShip) {
        this.freeShip = freeShip;
    }

    public String getFreeShipMsg() {
        return freeShipMsg;
    }

    public void setFreeShipMsg(String freeShipMsg) {
        this.freeShipMsg = freeShipMsg;
    }

    public Double getCashDeduct() {
        return cashDeduct;
    }

    public void setCashDeduct(Double cashDeduct) {
        this.cashDeduct = cashDeduct;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public CartItemView getDirectCartItemView() {
        return directCartItemView;
    }

    public void setDirectCartItemView(CartItemView directCartItemView) {
        this.directCartItemView = directCartItemView;
    }

	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	/**
	 * Replaces the BigDecimal.ZERO default with whatever is passed, null included, so readers
	 * can't rely on a non-null amount once this has been called.
	 */
	public void setDiscountAmount(BigDecimal discountAmount) {
		this.discountAmount = discountAmount;
	}

    public Integer getQtyDirect() {
        return qtyDirect;
    }

    public void setQtyDirect(Integer qtyDirect) {
        this.qtyDirect = qtyDirect;
    }

    public Double getTotalDirect() {
        return totalDirect;
    }

    public void setTotalDirect(Double totalDirect) {
        this.totalDirect = totalDirect;
    }

    /**
     * The buy-now marker is a String, not a boolean, so callers compare its text; nothing in this
     * class interprets it.
     */
    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getCouponStatusCode() {
		return couponStatusCode;
	}

	public void setCouponStatusCode(String couponStatusCode) {
		this.couponStatusCode = couponStatusCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getQty() {
		return qty;
	}

	public void setQty(Integer qty) {
		this.qty = qty;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public ArrayList<CartItemView> getCartItemViews() {
		return cartItemViews;
	}

	public void setCartItemViews(ArrayList<CartItemView> cartItemViews) {
		this.cartItemViews = cartItemViews;
	}

}
