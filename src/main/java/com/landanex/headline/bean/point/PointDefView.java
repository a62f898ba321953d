package com.landanex.headline.bean.point;

import java.io.Serializable;

/**
 * A points task (table taskTable): how often it pays (cycleType, cycleCount), how far the
 * member got (count, rate) and the scene it belongs to (bizType).
 */
public class PointDefView implements Serializable {
	private String id;
	private String name;
	private float rate;
	private String status;
	private String cycleType;
	private String updateTime;
	private int cycleCount;
	private int count;
	private int unableSum;
	private String bizType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCycleType() {
		return cycleType;
	}

	public void setCycleType(String cycleType) {
		this.cycleType = cycleType;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getCycleCount() {
		return cycleCount;
	}

	public void setCycleCount(int cycleCount) {
		this.cycleCount = cycleCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getUnableSum() {
		return unableSum;
	}

	public void setUnableSum(int unableSum) {
		this.unableSum = unableSum;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}
}
