package com.landanex.shop.bean;

import com.landanex.headline.bean.BaseAPIResult;
import java.io.Serializable;

/**
 * The answer to a product's sku question: the sku to put in the cart.
 */
public class GoodsSkuInfo extends BaseAPIResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String skuId;

    public String getSkuId() {
        return skuId;
    }
}
