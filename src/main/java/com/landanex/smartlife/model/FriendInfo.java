package com.landanex.smartlife.model;

/**
 * A friend in the friend list: avatar, name and two dates.
 */
public class FriendInfo {
	public String avatar;
	public String name;
	public String startDate;
	public String endDate;

	public FriendInfo(String avatar, String name, String startDate, String endDate) {
		this.avatar = avatar;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
	}
}
