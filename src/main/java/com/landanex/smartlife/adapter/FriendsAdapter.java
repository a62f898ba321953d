package com.landanex.smartlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landanex.smartlife.model.FriendInfo;

import java.util.ArrayList;

/**
 * Friend rows: the name, and the two dates beneath it.
 */
public class FriendsAdapter extends BaseAdapter {
	Context context;
	ArrayList<FriendInfo> friends;

	public FriendsAdapter(Context context, ArrayList<FriendInfo> friends) {
		this.context = context;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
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
		FriendInfo friend = friends.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(friend.name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(friend.startDate + " - " + friend.endDate);
		return convertView;
	}
}
