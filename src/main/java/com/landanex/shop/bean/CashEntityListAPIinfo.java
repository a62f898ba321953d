package com.landanex.shop.bean;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the cash voucher list.
 */
public class CashEntityListAPIinfo extends BaseAPIResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CashEntityView> cashEntityViews;

    public List<CashEntityView> getCashEntityViews() {
        return cashEntityViews;
    }
}
