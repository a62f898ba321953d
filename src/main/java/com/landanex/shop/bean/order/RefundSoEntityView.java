package com.landanex.shop.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * An order in the return list.
 */
public class RefundSoEntityView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String soNo;
	private String createTime;
	private String soStatus;
	private List<RefundSoItemView> soItemView;


	public String getSoNo() {
		return soNo;
	}

	public void setSoNo(String soNo) {
		this.soNo = soNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSoStatus() {
		return soStatus;
	}

	public void setSoStatus(String soStatus) {
		this.soStatus = soStatus;
	}

	public List<RefundSoItemView> getSoItemView() {
		return soItemView;
	}

	public void setSoItemView(List<RefundSoItemView> soItemView) {
		this.soItemView = soItemView;
	}
}
