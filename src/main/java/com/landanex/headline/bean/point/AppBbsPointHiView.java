package com.landanex.headline.bean.point;

/**
 * A points event: sent to the server when points are earned, and read back in the points history
 * (with the points and the time the server adds).
 */
public class AppBbsPointHiView {
	private String memberId;
	private String bizType;
	private String entityId;
	private String comment;
	private Integer pointCount;
	private String createTime;

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public Integer getPointCount() {
		return pointCount;
	}

	public String getCreateTime() {
		return createTime;
	}
}
