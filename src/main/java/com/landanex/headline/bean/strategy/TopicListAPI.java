package com.landanex.headline.bean.strategy;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.daren.BbsTopicView;

import java.util.List;

/**
 * A page of topics with the times that page the list.
 */
public class TopicListAPI extends BaseAPIResult {
	private String normalNewTime;
	private String maxTime;
	private String minTime;
	private List<BbsTopicView> appBbsTopicViews;

	public String getNormalNewTime() {
		return normalNewTime;
	}

	public String getMaxTime() {
		return maxTime;
	}

	public String getMinTime() {
		return minTime;
	}

	public List<BbsTopicView> getAppBbsTopicViews() {
		return appBbsTopicViews;
	}

	public void setAppBbsTopicViews(List<BbsTopicView> appBbsTopicViews) {
		this.appBbsTopicViews = appBbsTopicViews;
	}
}
