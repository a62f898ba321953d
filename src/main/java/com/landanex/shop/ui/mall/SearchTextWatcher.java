package com.landanex.shop.ui.mall;

import android.text.Editable;
import android.text.TextWatcher;

import com.landanex.shop.bean.goodsdetial.GoodsSummary;

import java.util.ArrayList;

/**
 * Clearing the search box clears the results.
 */
public class SearchTextWatcher implements TextWatcher {
	private final SearchActivity activity;

	public SearchTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			activity.adapter.setData(new ArrayList<GoodsSummary>());
			activity.hideLoadMore();
		}
	}
}
