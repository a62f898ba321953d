package com.landanex.shop.bean.refund;

import java.io.Serializable;

/**
 * One step of a goods return: the status reached and when.
 */
public class ReturnLogView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String createTime;


	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
