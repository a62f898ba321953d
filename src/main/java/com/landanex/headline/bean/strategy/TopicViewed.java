package com.landanex.headline.bean.strategy;

import java.io.Serializable;

/**
 * A topic the user has opened (table topicViewed).
 */
public class TopicViewed implements Serializable {
	private String topicId;
	private String subject;
	private String createTime;

	public TopicViewed() {
	}

	public TopicViewed(String topicId, String subject, String createTime) {
		this.topicId = topicId;
		this.subject = subject;
		this.createTime = createTime;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
