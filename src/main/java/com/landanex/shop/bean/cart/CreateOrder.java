package com.landanex.shop.bean.cart;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;

/**
 * The answer of creating an order: its id and number, how it is paid, its total and the cart it came from.
 */
public class CreateOrder extends BaseAPIResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String soId;
    private String soNo;
    private String payTypeId;
    private String payStatus;
    private String createTime;
    private Double total;
    private CartEntityView cartEntityView;

    public String getSoId() {
        return soId;
    }

    public String getSoNo() {
        return soNo;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Double getTotal() {
        return total;
    }

    public CartEntityView getCartEntityView() {
        return cartEntityView;
    }
}
