package com.landanex.shop.bean.slideshow;

import java.io.Serializable;

/**
 * A place where ads are shown (its key and name).
 */
public class AdPosView implements Serializable {
	private static final long serialVersionUID = 1L;

	private String posKey;
	private String name;

	public String getPosKey() {
		return posKey;
	}

	public String getName() {
		return name;
	}
}
