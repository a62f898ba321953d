package com.landanex.headline.bean.friends;

import java.io.Serializable;

/**
 * The latest personal system message.
 */
public class AppSystemPersonViewInfo implements Serializable {
	private String title;
	private String isRead;

	public String getTitle() {
		return title;
	}

	public String getIsRead() {
		return isRead;
	}
}
