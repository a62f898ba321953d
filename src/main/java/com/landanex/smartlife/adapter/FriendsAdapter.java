package com.landanex.smartlife.adapter;

import android.content.Context;

import com.landanex.smartlife.model.FriendInfo;

import java.util.ArrayList;

/**
 * Friend rows: the name, and the two dates beneath it.
 */
public class FriendsAdapter extends TwoLineAdapter<FriendInfo> {

	public FriendsAdapter(Context context, ArrayList<FriendInfo> friends) {
		super(context, friends);
	}

	@Override
	String line1(FriendInfo friend) {
		return friend.name;
	}

	@Override
	String line2(FriendInfo friend) {
		return friend.startDate + " - " + friend.endDate;
	}
}
