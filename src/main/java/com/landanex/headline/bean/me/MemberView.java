/*
 * Serializable member profile: identity and contact strings, region codes with display names,
 * birth date parts, login data and flags, plus a nested MeEntityView, two history lists and a
 * free-form attribute map. Identity strings start empty, the remaining scalars start null, and
 * their setters store values as given. The four container fields start as fresh objects, and their
 * setters swap null for a new empty one, so through this API their getters do not return null.
 * toString joins most of the fields into one bracketed string.
 */
package com.landanex.headline.bean.me;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description 会员View
 */
public class MemberView implements Serializable {
	

	/**
	 * Fixed stream version for Java serialization; it must stay the same for stored instances to
	 * deserialize.
	 */
	private static final long		serialVersionUID	= 1563454367725919002L;
	/**
	 * Because of the empty-string defaults, these identity fields read as empty rather than null
	 * until a setter passes null.
	 */
	private String					userId				= "";
	private String					partyId				= "";
	private String					account				= "";
	private String					email				= "";
	private String					mobile				= "";
	private String					partyName			= "";
	private String					partyDesc			= "";
	private String					cartId				= "";
	private String					profile				= "";
	/**
	 * From here on, the strings and the birth date Integers have no initial value and stay null
	 * until set.
	 */
	private String					loginTime;
	private String					memberProvince;
	private String					memberCity;
	private String					memberDistrict;
	private String					memberProvinceName;
	private String					memberCityName;
	private String					memberDistrictName;
	/**
	 * Year, month and day are kept as separate nullable Integers rather than one date, so any of
	 * them may be null on its own.
	 */
	private Integer					memberYear;
	private Integer					memberMonth;
	private Integer					memberDay;
	private String					memberGender;
	private String					unionid;
	private String					loginType;
	private String					memberSign;
	private String					isWeMedia;

	public String getIsWeMedia() {
		return isWeMedia;
	}

	public void setIsWeMedia(String isWeMedia) {
		this.isWeMedia = isWeMedia;
	}

	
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

	/**
	 * Although declared mid-class, these are initialized before the constructor body runs, like
	 * every field initializer. These four are the only fields whose setters guard against null.
	 */
	private Map<String, Object>		attrMap				= new HashMap<String, Object>();
	private MeEntityView			meEntityView		= new MeEntityView();
	/**
	 * The getters hand out these live collections, so a caller that adds entries changes this
	 * object's state directly.
	 */
	private List<MePointHiView>		mePointHiViewList	= new ArrayList<MePointHiView>();
	private List<MeLevelHiView>		meLevelHiViewList	= new ArrayList<MeLevelHiView>();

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

	public Map<String, Object> getAttrMap() {
		return attrMap;
	}

	public void setAttrMap(Map<String, Object> attrMap) {
		// A null argument is replaced with a new empty HashMap, so getAttrMap().put works right
		// after setAttrMap(null).
		this.attrMap = attrMap == null ? new HashMap<String, Object>() : attrMap;
	}

	public MeEntityView getMeEntityView() {
		return meEntityView;
	}

	public void setMeEntityView(MeEntityView meEntityView) {
		// Null gives a new MeEntityView whose Integer counters start at 0 and whose identity
		// strings start empty.
		this.meEntityView = meEntityView == null ? new MeEntityView() : meEntityView;
	}

	public List<MePointHiView> getMePointHiViewList() {
		return mePointHiViewList;
	}

	public void setMePointHiViewList(List<MePointHiView> mePointHiViewList) {
		// Null yields a new empty ArrayList; a non-null list is stored as the same reference, not
		// copied.
		this.mePointHiViewList = mePointHiViewList == null ? new ArrayList<MePointHiView>() : mePointHiViewList;
	}

	public List<MeLevelHiView> getMeLevelHiViewList() {
		return meLevelHiViewList;
	}

	public void setMeLevelHiViewList(List<MeLevelHiView> meLevelHiViewList) {
		this.meLevelHiViewList = meLevelHiViewList == null ? new ArrayList<MeLevelHiView>() : meLevelHiViewList;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	@Override
	public String toString() {
		// Covers every field except isWeMedia and memberSign. The nested MeEntityView defines no
		// toString, so it prints in Object's default class-name-and-hash form, while the lists and
		// the map print each element through its own toString.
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
