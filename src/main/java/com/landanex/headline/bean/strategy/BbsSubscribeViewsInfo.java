package com.landanex.headline.bean.strategy;

import java.io.Serializable;

/**
 * A subscription of the member: an account (type subscribe) or a member.
 */
public class BbsSubscribeViewsInfo implements Serializable {
	private String id;
	private String text;
	private String image;
	private String type;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getImage() {
		return image;
	}

	public String getType() {
		return type;
	}
}
