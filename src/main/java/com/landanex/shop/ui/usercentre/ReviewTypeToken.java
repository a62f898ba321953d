package com.landanex.shop.ui.usercentre;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.goodsdetial.SaleReviewView;

import java.util.ArrayList;

/**
 * The reviews already written for the order's goods are read as a list of SaleReviewView.
 */
public class ReviewTypeToken extends TypeToken<ArrayList<SaleReviewView>> {
    public ReviewTypeToken(EvaluateOrderActivity activity) {
    }
}
