package com.landanex.headline.bean.serach;

import java.io.Serializable;

/**
 * A subscription (self-media) account; isSubscribe is "Y" or "N".
 */
public class BbsSubscribeView implements Serializable {
	private String id;
	private String text;
	private String image;
	private String isSubscribe;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getImage() {
		return image;
	}

	public String getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}
}
