package com.landanex.shop.bean;

import java.io.Serializable;

/**
 * One of the site's extra services (MyServiceActivity): its name and what it offers.
 */
public class SiteExtSrvView implements Serializable {

	private String name;
	private String description;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
