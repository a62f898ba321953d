/*
 * Describes one entry in a relation list: ids, display name, profile, city, counts, two strings
 * named friend and fouse, and a creation time. Every field is protected with a plain accessor, so
 * subclasses and same-package code can also write fields directly, bypassing the setters.
 */
package com.landanex.headline.bean.personalcenter;

public class BbsRelView {

	/**
	 * The Integer counters here read null, not 0, when unset, so unboxing them needs a null check.
	 */
	protected Integer imgCount;

	protected String id;

	protected Integer supportCount;

	protected String friend;

	protected String fouse;

	public Integer getImgCount() {
		return imgCount;
	}

	public void setImgCount(Integer imgCount) {
		this.imgCount = imgCount;
	}

	public Integer getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(Integer supportCount) {
		this.supportCount = supportCount;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public String getFouse() {
		return fouse;
	}

	public void setFouse(String fouse) {
		this.fouse = fouse;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	protected String fromPid;

	protected String toPid;

	protected String name;

	protected String profile;

	protected String city;

	/**
	 * The only field with an initial value: a new instance reads flag 0 while every other Integer
	 * reads null, and setFlag(null) still sets it to null.
	 */
	protected Integer flag = 0;

	protected Integer fanCount;

	protected Integer topicCount;

	public String getFromPid() {
		return fromPid;
	}

	public void setFromPid(String fromPid) {
		this.fromPid = fromPid;
	}

	public String getToPid() {
		return toPid;
	}

	public void setToPid(String toPid) {
		this.toPid = toPid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Integer getFanCount() {
		return fanCount;
	}

	public void setFanCount(Integer fanCount) {
		this.fanCount = fanCount;
	}

	public Integer getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(Integer topicCount) {
		this.topicCount = topicCount;
	}

	/**
	 * Held as a String with no parsing or format check.
	 */
	protected String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
