package com.landanex.headline.bean.strategy;

import java.io.Serializable;

/**
 * A role pack offered at first start.
 */
public class AppBbsCatePackViews implements Serializable {
	private String id;
	private String cateKey;
	private String catePackName;

	public String getId() {
		return id;
	}

	public String getCateKey() {
		return cateKey;
	}

	public String getCatePackName() {
		return catePackName;
	}
}
