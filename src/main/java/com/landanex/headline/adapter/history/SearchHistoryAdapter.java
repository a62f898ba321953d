/*
 * Shows search history keywords as a plain list, one text view per keyword. getView inflates a
 * fresh row on every call without using convertView. setKeywords swaps the list reference and then
 * refreshes the views.
 */
package com.landanex.headline.adapter.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.serach.bbsSearchHistoryViewInfo;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<bbsSearchHistoryViewInfo> keywords;

	public SearchHistoryAdapter(Context context,
			List<bbsSearchHistoryViewInfo> keywords) {
		this.inflater = LayoutInflater.from(context);
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.layout_stragery_search_grid,
				parent, false);
		TextView text = (TextView) itemView.findViewById(R.id.search_text);
		text.setText(keywords.get(position).getKeyWord());
		return itemView;
	}

	public void setKeywords(List<bbsSearchHistoryViewInfo> keywords) {
		// Keeps the caller's list directly, so later changes to it show only after another
		// refresh.
		this.keywords = keywords;
		super.notifyDataSetChanged();
	}
}
