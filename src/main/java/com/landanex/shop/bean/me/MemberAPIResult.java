/*
 * Builds a member-facing API result on top of BaseAPIResult, adding session and user ids, level
 * names, upgrade progress and a nested MemberView. The constructor runs reset, so a new instance
 * has empty strings for sid, userId, loginTime and nextLevelName, 0.0 and 0 for the upgrade
 * figures and a fresh MemberView, while curLevelName, vid and isLogin stay null.
 */
package com.landanex.shop.bean.me;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;

public class MemberAPIResult extends BaseAPIResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String curLevelName;

	private String vid;

	private String sid;

	private Double upgPercent;

	private Integer nextLevelUpgCount;

	private String nextLevelName;

	private String userId;

	private String loginTime;
	
	private String isLogin;

	private MemberView memberView;
	
	public String getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}

	public String getCurLevelName() {
		return curLevelName;
	}

	public void setCurLevelName(String curLevelName) {
		this.curLevelName = curLevelName;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	/**
	 * Static accessor that returns the constant serialVersionUID, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public MemberAPIResult() {
		this.reset();
	}

	public String getSid() {
		return sid;
	}

	public Double getUpgPercent() {
		return upgPercent;
	}

	public void setUpgPercent(Double upgPercent) {
		// Null becomes 0; the int literal and the Double operand are promoted to double, so the
		// stored value is a boxed 0.0.
		this.upgPercent = (upgPercent == null) ? 0 : upgPercent;
	}

	public Integer getNextLevelUpgCount() {
		return nextLevelUpgCount;
	}

	public void setNextLevelUpgCount(Integer nextLevelUpgCount) {
		this.nextLevelUpgCount = (nextLevelUpgCount == null) ? 0 : nextLevelUpgCount;
	}

	public String getNextLevelName() {
		return nextLevelName;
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

	public MemberView getMemberView() {
		return memberView;
	}

	public void setMemberView(MemberView memberView) {
		this.memberView = memberView;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setNextLevelName(String nextLevelName) {
		this.nextLevelName = nextLevelName;
	}

	/**
	 * Public, so it can also clear a reused result; it reassigns only these seven fields, does not
	 * call super, and leaves curLevelName, vid and isLogin untouched.
	 */
	public void reset() {
		this.sid = "";
		this.userId = "";
		this.loginTime = "";
		// A new MemberView replaces any earlier one, so a reference a caller still holds to the
		// old view no longer reflects this result.
		this.memberView = new MemberView();
		upgPercent = 0D;
		nextLevelUpgCount = 0;
		nextLevelName = "";
	}

}
