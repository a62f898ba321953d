package com.landanex.shop.ui.mall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.landanex.shop.bean.goodsdetial.GoodsSummary;
import com.landanex.shop.ui.homepage.SearchCache;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;

/**
 * A tapped result opens its goods detail; the header row above the results is skipped.
 */
public class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	private final SearchActivity activity;

	public GoodsItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof GoodsSummary) {
			SearchCache.getInstance().setScrollPosition(position);
			Intent intent = new Intent(activity, GoodsDetailActivity.class);
			intent.putExtra("skuId", ((GoodsSummary) item).getId());
			activity.startActivity(intent);
		}
	}
}
