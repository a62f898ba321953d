package com.landanex.shop.bean.refund;

import com.landanex.shop.bean.order.SoItemView;
import java.io.Serializable;
import java.util.List;

/**
 * A money refund in the user's list: its number, status and the order's lines.
 */
public class RefundEntityBriefView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String status;
	private List<SoItemView> soItemViews;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<SoItemView> getSoItemViews() {
		return soItemViews;
	}

	public void setSoItemViews(List<SoItemView> soItemViews) {
		this.soItemViews = soItemViews;
	}
}
