package com.landanex.headline.bean.friends;

/**
 * A Weibo user of the friends list.
 */
public class SinaWeiBoUser {
	private String idstr;
	private String name;

	public String getIdstr() {
		return idstr;
	}

	public String getName() {
		return name;
	}
}
