package com.landanex.shop.ui.mall;

import android.view.View;
import android.widget.AdapterView;

import com.landanex.shop.bean.mall.KeyWord;

/**
 * A tapped keyword goes into the search box and is searched.
 */
public class KeywordItemClickListener implements AdapterView.OnItemClickListener {
	private final SearchActivity activity;

	public KeywordItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KeyWord keyWord = activity.keywords.get(position);
		activity.searchEdit.setText(keyWord.getKeyword());
		activity.page = 1;
		activity.search(1, 20, 0, keyWord.getKeyword());
	}
}
