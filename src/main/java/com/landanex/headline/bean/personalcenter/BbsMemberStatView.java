/*
 * Holds one member's profile and forum statistics as a serializable bean: identity and display
 * fields, location names and codes, relation markers, counters and a list of BbsForumRelView
 * entries. Each accessor reads or writes its field directly without validation, except
 * setFriendsCount. Counters typed int default to 0, while those typed Integer default to null, and
 * only the latter can show that a value was never supplied.
 */
package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;
import java.util.List;

/**
 * Has no explicit serialVersionUID, so the identifier is derived from the class structure, and
 * adding, removing or retyping a member breaks reading older serialized instances. Serialization
 * also needs the bbsForumRelViews list and its elements to be serializable at runtime.
 */
public class BbsMemberStatView implements Serializable {

	private String group_name;

	/**
	 * Starts false. By JavaBeans naming, isGroup and setGroup expose this as a property called
	 * group, not isGroup, under introspection.
	 */
	private boolean isGroup = false;
	

	private String memberId;

	// 头像
	private String profile;

	// 用户名
	private String nickname;

	private String account;

	private String sid;

	private String storeLevel;

	// 第三方昵称
	private String thirdNickName;
	// 签名
	private String bbsSign;

	/**
	 * Trailing underscores carry into the bean property names, such as home_profile_ from
	 * getHome_profile_, so any external mapping must use these names exactly as written.
	 */
	private String home_profile_;

	private String expertStatus;

	// 性别
	private String gender_;

	// 关注数
	private int rel_count_;

	// 粉丝数
	private int fan_count_;

	private String districtName;

	// 城市
	private String cityName;
	// 省
	private String provinceName;

	/**
	 * These hold values for the same levels as districtName, cityName and provinceName. Nothing
	 * here keeps the two sets consistent, so each field must be set on its own.
	 */
	private String district;

	// 城市
	private String city;

	// 省
	private String province;

	private String flg;

	private String channel;

	// 创建时间
	private String createTime;

	/**
	 * isFan and isRel are Strings, so their accessors are getIsFan and getIsRel and the property
	 * names keep the is prefix, unlike isGroup.
	 */
	private String isFan;

	private String isRel;

	private String relId;
	// 等级积分
	private int credit_total;
	// 经验
	private int expr_total;

	/**
	 * Typed Integer, unlike the int counters nearby, so it reads null when never set and needs a
	 * null check before unboxing.
	 */
	private Integer supportCount;
	// 主帖数量
	private int poCount;
	// 回复数
	private int reCount;
	// 主题数
	private int topicCount;

	/**
	 * Stays null on instances filled through the accessors, so reading it as an int requires a
	 * null check.
	 */
	private Integer friendsCount;

	/**
	 * The setter stores and the getter returns the caller's list reference itself, so later
	 * changes through either side show up here.
	 */
	private List<BbsForumRelView> bbsForumRelViews;

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getFlg() {
		return flg;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getThirdNickName() {
		return thirdNickName;
	}

	public void setThirdNickName(String thirdNickName) {
		this.thirdNickName = thirdNickName;
	}

	public String getBbsSign() {
		return bbsSign;
	}

	public void setBbsSign(String bbsSign) {
		this.bbsSign = bbsSign;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getRelId() {
		return relId;
	}

	public void setRelId(String relId) {
		this.relId = relId;
	}

	public String getIsRel() {
		return isRel;
	}

	public void setIsRel(String isRel) {
		this.isRel = isRel;
	}

	public String getIsFan() {
		return isFan;
	}

	public void setIsFan(String isFan) {
		this.isFan = isFan;
	}

	public String getHome_profile_() {
		return home_profile_;
	}

	public void setHome_profile_(String home_profile_) {
		this.home_profile_ = home_profile_;
	}

	public String getGender_() {
		return gender_;
	}

	public void setGender_(String gender_) {
		this.gender_ = gender_;
	}

	public int getRel_count_() {
		return rel_count_;
	}

	public void setRel_count_(int rel_count_) {
		this.rel_count_ = rel_count_;
	}

	public int getFan_count_() {
		return fan_count_;
	}

	public void setFan_count_(int fan_count_) {
		this.fan_count_ = fan_count_;
	}

	public int getCredit_total() {
		return credit_total;
	}

	public void setCredit_total(int credit_total) {
		this.credit_total = credit_total;
	}

	public int getExpr_total() {
		return expr_total;
	}

	public void setExpr_total(int expr_total) {
		this.expr_total = expr_total;
	}

	public List<BbsForumRelView> getBbsForumRelViews() {
		return bbsForumRelViews;
	}

	public void setBbsForumRelViews(List<BbsForumRelView> bbsForumRelViews) {
		this.bbsForumRelViews = bbsForumRelViews;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getStoreLevel() {
		return storeLevel;
	}

	public void setStoreLevel(String storeLevel) {
		this.storeLevel = storeLevel;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getExpertStatus() {
		return expertStatus;
	}

	public void setExpertStatus(String expertStatus) {
		this.expertStatus = expertStatus;
	}

	public int getPoCount() {
		return poCount;
	}

	public void setPoCount(int poCount) {
		this.poCount = poCount;
	}

	public int getReCount() {
		return reCount;
	}

	public void setReCount(int reCount) {
		this.reCount = reCount;
	}

	public Integer getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(Integer supportCount) {
		this.supportCount = supportCount;
	}

	public Integer getFriendsCount() {
		return friendsCount;
	}

	// Ignores the given value; friendsCount is never set through this method.
	public void setFriendsCount(Integer friendsCount) {
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}
}
