package com.landanex.shop.bean.home;

import java.io.Serializable;

/**
 * A tag of a sku in SaleEntityBriefView.skuTags; no caller reads a field of it.
 */
public class SkuTag implements Serializable {
}
