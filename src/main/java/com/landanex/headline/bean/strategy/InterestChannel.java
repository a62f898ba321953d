/*
 * Same shape as AppForumChannel, but its appForumChannelViews list holds InterestCategary elements
 * instead of Categary.
 */
package com.landanex.headline.bean.strategy;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;

public class InterestChannel extends BaseAPIResult {
	
	/**
	 * Each element can still be read as a Categary, since InterestCategary extends it.
	 */
	private ArrayList<InterestCategary> appForumChannelViews;


	public ArrayList<InterestCategary> getAppForumChannelViews() {
		return appForumChannelViews;
	}


	public void setAppForumChannelViews(
			ArrayList<InterestCategary> appForumChannelViews) {
		this.appForumChannelViews = appForumChannelViews;
	}
	
	

}
