package com.landanex.shop.bean.refund;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a money refund: the status it left and the one it reached, the comment of that step and its pictures.
 */
public class RefundLogView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String srcStatus;
	private String destStatus;
	private String comment;
	private String createTime;
	private List<RefundImgView> refundImgViews;


	public String getSrcStatus() {
		return srcStatus;
	}

	public void setSrcStatus(String srcStatus) {
		this.srcStatus = srcStatus;
	}

	public String getDestStatus() {
		return destStatus;
	}

	public void setDestStatus(String destStatus) {
		this.destStatus = destStatus;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<RefundImgView> getRefundImgViews() {
		return refundImgViews;
	}

	public void setRefundImgViews(List<RefundImgView> refundImgViews) {
		this.refundImgViews = refundImgViews;
	}
}
