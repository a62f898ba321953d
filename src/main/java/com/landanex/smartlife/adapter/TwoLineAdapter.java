package com.landanex.smartlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.adapter.BaseItemAdapter;

import java.util.ArrayList;

/**
 * Rows of two lines over a list; a subclass says what each line shows.
 */
abstract class TwoLineAdapter<T> extends BaseItemAdapter<T> {

	TwoLineAdapter(Context context, ArrayList<T> items) {
		super(context);
		setItems(items);
	}

	abstract String line1(T item);

	abstract String line2(T item);

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
		return inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	@Override
	protected void bindView(View view, int position) {
		((TextView) view.findViewById(android.R.id.text1)).setText(line1(getItem(position)));
		((TextView) view.findViewById(android.R.id.text2)).setText(line2(getItem(position)));
	}
}
