/*
 * Holds a member's level, points, purchase and agent coupon data as a Serializable bean. Strings
 * start as "" and isAgent as "N", while the counts start at 0. The setters for level, upgCount,
 * buyCount, pointTotal, pointUsable and buyTotal turn null into 0. The string setters and
 * setUsedAgentCouponCount store exactly what they get. The three agent coupon fields have no
 * initializer and read null until set.
 */
package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;

public class BbsMeEntityView implements Serializable {
	/**
	 * When deserializing, fields missing from an older stream get Java's defaults (null or 0), not
	 * the initializers below, because those initializers do not run on that path.
	 */
	private static final long serialVersionUID = 1L;

	// 用户Id
	private String id = "";

	// 归属省
	private String province = ""; 

	// 等级
	private Integer level = 0;

	// 已累计达成次数
	private Integer upgCount = 0;

	// 买东西次数
	private Integer buyCount = 0;

	// 累计积分
	private Integer pointTotal = 0;

	// 可用积分
	private Integer pointUsable = 0;

	// 购买总数
	private Integer buyTotal = 0;

	// 当前等级达成时间
	private String upgTime = "";

	// 当前等级更新时间
	private String updateTime = "";

	// 等级失效时间
	private String levelExpire = "";

	// 是否代理商
	private String isAgent = "N";
	
	/** 代理商券码 **/
	private String agentCouponCode;
	
	/** 已使用的代理商券码数量 **/
	private Integer usedAgentCouponCount;
	
	/** 代理商券码id */
    private String agentCouponId;

	public String getId() {
		return id;
	}

	/**
	 * The argument is stored as given, so passing null replaces the "" default with null; the
	 * other string setters here behave the same way.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public Integer getLevel() {
		return level;
	}

	/**
	 * setLevel(null) leaves 0 and setLevel(3) leaves 3; the other five count setters that use this
	 * ternary follow the same pattern.
	 */
	public void setLevel(Integer level) {
		this.level = level == null ? 0 : level;
	}

	public Integer getUpgCount() {
		return upgCount;
	}

	public void setUpgCount(Integer upgCount) {
		this.upgCount = upgCount == null ? 0 : upgCount;
	}

	public String getUpgTime() {
		return upgTime;
	}

	public void setUpgTime(String upgTime) {
		this.upgTime = upgTime;
	}

	public String getLevelExpire() {
		return levelExpire;
	}

	public void setLevelExpire(String levelExpire) {
		this.levelExpire = levelExpire;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(Integer buyCount) {
		this.buyCount = buyCount == null ? 0 : buyCount;
	}

	public Integer getPointTotal() {
		return pointTotal;
	}

	public void setPointTotal(Integer pointTotal) {
		this.pointTotal = pointTotal == null ? 0 : pointTotal;
	}

	public Integer getPointUsable() {
		return pointUsable;
	}

	public void setPointUsable(Integer pointUsable) {
		this.pointUsable = pointUsable == null ? 0 : pointUsable;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public Integer getBuyTotal() {
		return buyTotal;
	}

	public void setBuyTotal(Integer buyTotal) {
		this.buyTotal = buyTotal == null ? 0 : buyTotal;
	}

	public String getIsAgent() {
		return isAgent;
	}

	/**
	 * isAgent starts as "N", but this setter accepts any string, null included.
	 */
	public void setIsAgent(String isAgent) {
		this.isAgent = isAgent;
	}

	public String getAgentCouponCode() {
		return agentCouponCode;
	}

	public void setAgentCouponCode(String agentCouponCode) {
		this.agentCouponCode = agentCouponCode;
	}

	public Integer getUsedAgentCouponCount() {
		return usedAgentCouponCount;
	}

	/**
	 * Unlike the other counts, this field has no initializer and no null check, so it can read
	 * back null.
	 */
	public void setUsedAgentCouponCount(Integer usedAgentCouponCount) {
		this.usedAgentCouponCount = usedAgentCouponCount;
	}

	public String getAgentCouponId() {
		return agentCouponId;
	}

	public void setAgentCouponId(String agentCouponId) {
		this.agentCouponId = agentCouponId;
	}
}
