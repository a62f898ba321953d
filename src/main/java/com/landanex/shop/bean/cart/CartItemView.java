package com.landanex.shop.bean.cart;

import com.landanex.shop.bean.goodsdetial.PackageCartItemView;
import com.landanex.shop.bean.goodsdetial.SaleSkuView;

import java.io.Serializable;
import java.util.List;

/**
 * One line of a cart: the sku, its quantity and amount, and the goods of a package.
 */
public class CartItemView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String mainId;
    private String prodId;
    private String prodSkuId;
    private String name;
    private String mainCloudPath;
    private String saveType;
    private Integer qty;
    private Double amount;
    private List<SaleSkuView> saleSkuViews;
    private List<PackageCartItemView> packageSaleSkuViews;

    public String getId() {
        return id;
    }

    public String getMainId() {
        return mainId;
    }

    public String getProdId() {
        return prodId;
    }

    public String getProdSkuId() {
        return prodSkuId;
    }

    public String getName() {
        return name;
    }

    public String getMainCloudPath() {
        return mainCloudPath;
    }

    public String getSaveType() {
        return saveType;
    }

    public Integer getQty() {
        return qty;
    }

    public Double getAmount() {
        return amount;
    }

    public List<SaleSkuView> getSaleSkuViews() {
        return saleSkuViews;
    }

    public List<PackageCartItemView> getPackageSaleSkuViews() {
        return packageSaleSkuViews;
    }
}
