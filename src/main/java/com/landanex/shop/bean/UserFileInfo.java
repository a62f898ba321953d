/*
 * Holds one user's profile after login: the id, a MemberView, growth-level progress, and the
 * session key with its login time and status code. The fields have package access, so classes in
 * this package can set them directly and bypass the setters. Unlike most beans beside it, this
 * class is not Serializable.
 */
package com.landanex.shop.bean;

import com.landanex.shop.bean.me.MemberView;

/**
 * @Description: 用户基础档案信息, 同时负责封装从API服务器返回的用户Profile
 * 信息
 */
public class UserFileInfo {

	String userId;
	MemberView memberView;
	/**
	 * A boxed Double that is null when unset; unboxing it into a double then throws
	 * NullPointerException.
	 */
	Double upgPercent;//成长进度
	String nextLevelName;// 下个等级名称
	String curLevelName;// 当前的等级名称
	/**
	 * Likewise an Integer that may be null, so check it before doing arithmetic with it.
	 */
	Integer nextLevelUpgCount;// 升级到下一级还需要成长值统计
	String sid;//登录返回的通信密钥
	String statusCode;
	String loginTime;//登录时间

	public String getCurLevelName() {
		return curLevelName;
	}

	public void setCurLevelName(String curLevelName) {
		this.curLevelName = curLevelName;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public UserFileInfo() {
		super();
	}


	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public Double getUpgPercent() {
		return upgPercent;
	}

	public void setUpgPercent(Double upgPercent) {
		this.upgPercent = upgPercent;
	}

	public Integer getNextLevelUpgCount() {
		return nextLevelUpgCount;
	}

	public void setNextLevelUpgCount(Integer nextLevelUpgCount) {
		this.nextLevelUpgCount = nextLevelUpgCount;
	}

	public String getNextLevelName() {
		return nextLevelName;
	}

	public void setNextLevelName(String nextLevelName) {
		this.nextLevelName = nextLevelName;
	}

	public MemberView getMemberView() {
		return memberView;
	}

	public void setMemberView(MemberView memberView) {
		this.memberView = memberView;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}


}
