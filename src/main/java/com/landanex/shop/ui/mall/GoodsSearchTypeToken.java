package com.landanex.shop.ui.mall;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.goodsdetial.GoodsSummary;

import java.util.ArrayList;

/**
 * The goods found are read as a list of GoodsSummary.
 */
public class GoodsSearchTypeToken extends TypeToken<ArrayList<GoodsSummary>> {
	public GoodsSearchTypeToken(SearchActivity activity) {
	}
}
