package com.landanex.smartlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landanex.smartlife.model.SportsStat;

import java.util.ArrayList;

/**
 * Grid cells of exercise stats: the value, and its label beneath it.
 */
public class SportsStatsAdapter extends BaseAdapter {
	Context context;
	ArrayList<SportsStat> stats;

	public SportsStatsAdapter(Context context, ArrayList<SportsStat> stats) {
		this.context = context;
		this.stats = stats;
	}

	@Override
	public int getCount() {
		return stats.size();
	}

	@Override
	public Object getItem(int position) {
		return stats.get(position);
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
		SportsStat stat = stats.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(stat.value);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(stat.label);
		return convertView;
	}
}
