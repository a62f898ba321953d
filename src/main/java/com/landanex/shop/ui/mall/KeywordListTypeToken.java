package com.landanex.shop.ui.mall;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.mall.KeyWord;

import java.util.ArrayList;

/**
 * The keyword list is read as a list of KeyWord.
 */
public class KeywordListTypeToken extends TypeToken<ArrayList<KeyWord>> {
	public KeywordListTypeToken(SearchActivity activity) {
	}
}
