package com.landanex.shop.ui.homepage.freegive;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.trial.ProdRecView;

import java.util.ArrayList;

/**
 * The recommendations: a list of recommended products.
 */
public class RecommendTypeToken extends TypeToken<ArrayList<ProdRecView>> {

	public RecommendTypeToken(FreeGiveDoneActivity activity) {
	}
}
