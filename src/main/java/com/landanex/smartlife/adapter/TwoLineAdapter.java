package com.landanex.smartlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of two lines over a list; a subclass says what each line shows.
 */
abstract class TwoLineAdapter<T> extends BaseAdapter {
	Context context;
	ArrayList<T> items;

	TwoLineAdapter(Context context, ArrayList<T> items) {
		this.context = context;
		this.items = items;
	}

	abstract String line1(T item);

	abstract String line2(T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		T item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(line1(item));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(line2(item));
		return convertView;
	}
}
