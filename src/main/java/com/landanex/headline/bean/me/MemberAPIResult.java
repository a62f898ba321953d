/*
 * Login and member API result that extends BaseAPIResult with session ids, login time, a nested
 * MemberView and next-level progress figures. The constructor runs reset, so a new instance starts
 * with empty strings, a fresh MemberView and zeroed numbers instead of nulls. The exceptions are
 * vid, isLogin and curLevelName, which reset leaves untouched.
 */
package com.landanex.headline.bean.me;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;

public class MemberAPIResult extends BaseAPIResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sid;
	private String userId;
	private String loginTime;
	private MemberView memberView;
	private Double upgPercent;
	private String vid;
	
	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	private Integer nextLevelUpgCount;
	private String nextLevelName;
	private String isLogin;
	private String curLevelName;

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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public MemberAPIResult() {
		super();
		reset();
	}

	public String getSid() {
		return sid;
	}

	public Double getUpgPercent() {
		return upgPercent;
	}

	public void setUpgPercent(Double upgPercent) {
		// The int 0 is promoted to double here, so a null argument stores 0.0 and getUpgPercent
		// keeps returning a non-null value.
		this.upgPercent = upgPercent == null ? 0 : upgPercent;
	}

	public Integer getNextLevelUpgCount() {
		return nextLevelUpgCount;
	}

	public void setNextLevelUpgCount(Integer nextLevelUpgCount) {
		// Same null-to-0 rule as setUpgPercent, which keeps the count non-null.
		this.nextLevelUpgCount = nextLevelUpgCount == null ? 0 : nextLevelUpgCount;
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

	public void reset() {
		this.sid = "";
		this.userId = "";
		this.loginTime = "";
		// A new MemberView replaces the old one; anything still holding the previous reference
		// keeps seeing its old data.
		this.memberView = new MemberView();
		this.upgPercent = 0D;
		this.nextLevelUpgCount = 0;
		this.nextLevelName = "";
	}

}
