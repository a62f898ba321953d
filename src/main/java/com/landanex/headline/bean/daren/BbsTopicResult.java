/*
 * Serializable holder bundling one BbsTopicView, two lists of BbsTopicView and a BbsSubscribeView
 * from the bean.serach package. It has no logic beyond accessors, so each getter returns exactly
 * what the matching setter last stored, or null if it was never set.
 */
package com.landanex.headline.bean.daren;

import com.landanex.headline.bean.serach.BbsSubscribeView;

import java.io.Serializable;
import java.util.List;

public class BbsTopicResult implements Serializable {
	private BbsTopicView appBbsTopicView;
	private List<BbsTopicView> appBbsTopicViews;
	private List<BbsTopicView> maxNewTopicViews;
	/**
	 * Package-private, unlike the other three fields, so code in the same package can reach it
	 * without the accessors.
	 */
	BbsSubscribeView bbsSubscribeView;

	public List<BbsTopicView> getAppBbsTopicViews() {
		return appBbsTopicViews;
	}

	public void setAppBbsTopicViews(List<BbsTopicView> appBbsTopicViews) {
		this.appBbsTopicViews = appBbsTopicViews;
	}

	public BbsSubscribeView getBbsSubscribeView() {
		return bbsSubscribeView;
	}

	public void setBbsSubscribeView(BbsSubscribeView bbsSubscribeView) {
		this.bbsSubscribeView = bbsSubscribeView;
	}

	public BbsTopicView getAppBbsTopicView() {
		return appBbsTopicView;
	}

	public void setAppBbsTopicView(BbsTopicView appBbsTopicView) {
		this.appBbsTopicView = appBbsTopicView;
	}

	public List<BbsTopicView> getMaxNewTopicViews() {
		return maxNewTopicViews;
	}

	public void setMaxNewTopicViews(List<BbsTopicView> maxNewTopicViews) {
		this.maxNewTopicViews = maxNewTopicViews;
	}
}
