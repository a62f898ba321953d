package com.landanex.headline.bean;

import java.io.Serializable;

/**
 * The envelope every API answer carries: statusCode ("200" on success) and msg.
 */
public class BaseAPIResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String statusCode;
	private String msg;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "BaseAPIResult [statusCode=" + statusCode + ", msg=" + msg + "]";
	}
}
