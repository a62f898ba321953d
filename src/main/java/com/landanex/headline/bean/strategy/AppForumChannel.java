/*
 * Wraps an ArrayList of Categary items in a BaseAPIResult subtype.
 */
package com.landanex.headline.bean.strategy;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;

public class AppForumChannel extends BaseAPIResult {
	
	
	/**
	 * Because Java generics are invariant, an ArrayList<InterestCategary> cannot be passed to this
	 * setter directly.
	 */
	private ArrayList<Categary> appForumChannelViews;


	public ArrayList<Categary> getAppForumChannelViews() {
		return appForumChannelViews;
	}


	public void setAppForumChannelViews(ArrayList<Categary> appForumChannelViews) {
		this.appForumChannelViews = appForumChannelViews;
	}

	

}
