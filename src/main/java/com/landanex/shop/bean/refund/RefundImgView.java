package com.landanex.shop.bean.refund;

import java.io.Serializable;

/**
 * A picture sent with a money refund application.
 */
public class RefundImgView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cloudPath;


	public String getCloudPath() {
		return cloudPath;
	}

	public void setCloudPath(String cloudPath) {
		this.cloudPath = cloudPath;
	}
}
