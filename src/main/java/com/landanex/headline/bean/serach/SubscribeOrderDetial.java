/*
 * Pairs one BbsSubscribeView with a list of BbsTopicView items inside a BaseAPIResult subtype.
 */
package com.landanex.headline.bean.serach;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.daren.BbsTopicView;

import java.util.ArrayList;

public class SubscribeOrderDetial extends BaseAPIResult {
	BbsSubscribeView bbsSubscribeView;
	/**
	 * Typed as ArrayList rather than List, so the setter accepts only ArrayList instances; both
	 * fields are package-private and null until set.
	 */
	ArrayList<BbsTopicView> appBbsTopicViews;
	public BbsSubscribeView getBbsSubscribeView() {
		return bbsSubscribeView;
	}
	public void setBbsSubscribeView(BbsSubscribeView bbsSubscribeView) {
		this.bbsSubscribeView = bbsSubscribeView;
	}
	public ArrayList<BbsTopicView> getAppBbsTopicViews() {
		return appBbsTopicViews;
	}
	public void setAppBbsTopicViews(ArrayList<BbsTopicView> appBbsTopicViews) {
		this.appBbsTopicViews = appBbsTopicViews;
	}
	
	
}
