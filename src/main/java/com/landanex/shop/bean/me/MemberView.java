/*
 * Holds one member's profile: account identifiers and contact details, region codes and names,
 * birth date parts, gender, login data, a free-form attribute map, a nested MeEntityView and point
 * and level history lists. Identity and contact strings start empty, while the login, region,
 * birth date, gender, unionid and memberSign fields start null. The map, the nested view and both
 * lists are created on construction, and their setters replace null with a fresh empty instance,
 * so their getters never return null. toString joins most fields into one line.
 */
package com.landanex.shop.bean.me;

import com.landanex.headline.bean.me.MeLevelHiView;
import com.landanex.headline.bean.me.MePointHiView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberView implements Serializable {

	/**
	 * Fixed serialVersionUID; deserializing a stream whose stored ID differs from this value fails
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1563454367725919002L;
	private String userId = "";

	private String partyId = "";

	private String account = "";

	private String email = "";

	private String mobile = "";

	private String partyName = "";

	private String partyDesc = "";

	private String cartId = "";

	private String profile = "";

	/**
	 * Unlike the identity strings above, loginTime and every field after it through memberSign
	 * have no initializer and stay null until set.
	 */
	private String loginTime;

	private String memberProvince;
	private String memberCity;
	private String memberDistrict;
	private String memberProvinceName;
	private String memberCityName;
	private String memberDistrictName;
	/**
	 * Year, month and day are kept as three separate Integers, each of which may be null on its
	 * own; the setters store them as given, with no range check.
	 */
	private Integer memberYear;
	private Integer memberMonth;
	private Integer memberDay;
	private String memberGender;
	private String unionid;

	private String loginType;
	private String memberSign;
	
	/**
	 * 属性Map，key为属性名称
	 */
	private Map<String, Object> attrMap = new HashMap<>();

	/**
	 * Starts as an empty MeEntityView whose counters are 0, so callers can read nested figures
	 * without a null check.
	 */
	private MeEntityView meEntityView = new MeEntityView();

	/**
	 * Both history lists start empty and mutable; the getters return these same list objects, so
	 * adding to a returned list changes this view.
	 */
	private List<MePointHiView> mePointHiViewList = new ArrayList<MePointHiView>();

	private List<MeLevelHiView> meLevelHiViewList = new ArrayList<MeLevelHiView>();

	public String getMemberSign() {
		return memberSign;
	}

	public void setMemberSign(String memberSign) {
		this.memberSign = memberSign;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getMemberProvince() {
		return memberProvince;
	}

	public void setMemberProvince(String memberProvince) {
		this.memberProvince = memberProvince;
	}

	public String getMemberCity() {
		return memberCity;
	}

	public void setMemberCity(String memberCity) {
		this.memberCity = memberCity;
	}

	public String getMemberDistrict() {
		return memberDistrict;
	}

	public void setMemberDistrict(String memberDistrict) {
		this.memberDistrict = memberDistrict;
	}

	public String getMemberProvinceName() {
		return memberProvinceName;
	}

	public void setMemberProvinceName(String memberProvinceName) {
		this.memberProvinceName = memberProvinceName;
	}

	public String getMemberCityName() {
		return memberCityName;
	}

	public void setMemberCityName(String memberCityName) {
		this.memberCityName = memberCityName;
	}

	public String getMemberDistrictName() {
		return memberDistrictName;
	}

	public void setMemberDistrictName(String memberDistrictName) {
		this.memberDistrictName = memberDistrictName;
	}

	public Integer getMemberYear() {
		return memberYear;
	}

	public void setMemberYear(Integer memberYear) {
		this.memberYear = memberYear;
	}

	public Integer getMemberMonth() {
		return memberMonth;
	}

	public void setMemberMonth(Integer memberMonth) {
		this.memberMonth = memberMonth;
	}

	public Integer getMemberDay() {
		return memberDay;
	}

	public void setMemberDay(Integer memberDay) {
		this.memberDay = memberDay;
	}

	public String getMemberGender() {
		return memberGender;
	}

	public void setMemberGender(String memberGender) {
		this.memberGender = memberGender;
	}

	public String getUserId() {
		return userId;
	}

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPartyDesc() {
		return partyDesc;
	}

	public void setPartyDesc(String partyDesc) {
		this.partyDesc = partyDesc;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns the live map rather than a copy, so a caller's puts change this view directly.
	 */
	public Map<String, Object> getAttrMap() {
		return attrMap;
	}

	public void setAttrMap(Map<String, Object> attrMap) {
		// Null is replaced by a new empty HashMap, which keeps the non-null guarantee; a non-null
		// map is stored by reference.
		this.attrMap = (attrMap == null) ? new HashMap<String, Object>() : attrMap;
	}

	public MeEntityView getMeEntityView() {
		return meEntityView;
	}

	public void setMeEntityView(MeEntityView meEntityView) {
		// Same null handling as setAttrMap: null gives a fresh MeEntityView with its zero
		// defaults.
		this.meEntityView = (meEntityView == null) ? new MeEntityView() : meEntityView;
	}

	public List<MePointHiView> getMePointHiViewList() {
		return mePointHiViewList;
	}

	public void setMePointHiViewList(List<MePointHiView> mePointHiViewList) {
		this.mePointHiViewList = (mePointHiViewList == null) ? new ArrayList<MePointHiView>() : mePointHiViewList;
	}

	public List<MeLevelHiView> getMeLevelHiViewList() {
		return meLevelHiViewList;
	}

	public void setMeLevelHiViewList(List<MeLevelHiView> meLevelHiViewList) {
		this.meLevelHiViewList = (meLevelHiViewList == null) ? new ArrayList<MeLevelHiView>() : meLevelHiViewList;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	@Override
	public String toString() {
		// memberSign is left out of the string, while email and mobile are included. meEntityView
		// prints through Object.toString, since MeEntityView defines no toString, so only its
		// class name and hash code appear.
		return "MemberView [userId=" + userId + ", partyId=" + partyId + ", account=" + account + ", email=" + email
				+ ", mobile=" + mobile + ", partyName=" + partyName + ", partyDesc=" + partyDesc + ", cartId=" + cartId
				+ ", profile=" + profile + ", loginTime=" + loginTime + ", memberProvince=" + memberProvince
				+ ", memberCity=" + memberCity + ", memberDistrict=" + memberDistrict + ", memberProvinceName="
				+ memberProvinceName + ", memberCityName=" + memberCityName + ", memberDistrictName="
				+ memberDistrictName + ", memberYear=" + memberYear + ", memberMonth=" + memberMonth + ", memberDay="
				+ memberDay + ", memberGender=" + memberGender + ", unionid=" + unionid + ", loginType=" + loginType
				+ ", attrMap=" + attrMap + ", meEntityView=" + meEntityView + ", mePointHiViewList=" + mePointHiViewList
				+ ", meLevelHiViewList=" + meLevelHiViewList + "]";
	}

}
