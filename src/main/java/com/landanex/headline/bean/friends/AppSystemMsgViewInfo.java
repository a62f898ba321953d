package com.landanex.headline.bean.friends;

import java.io.Serializable;

/**
 * A system message.
 */
public class AppSystemMsgViewInfo implements Serializable {
	private String id;
	private String title;
	private String synopsis;
	private String content;
	private String url;
	private String createTime;
	private String isRead;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIsRead() {
		return isRead;
	}
}
