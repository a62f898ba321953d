/*
 * Serializable member record of counters, point totals, time values held as strings, and coupon
 * fields. Every Integer setter maps null to 0, and those fields start at 0, so when the object is
 * built through these methods the numeric getters do not return null. String fields start either
 * empty or null and are stored as given, with no null check.
 */
package com.landanex.headline.bean.me;

import java.io.Serializable;

/**
 * 
 * @description 会员View
 */
public class MeEntityView implements Serializable {
	/**
	 * Fixed stream version; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long	serialVersionUID	= 1L;
	private String				id					= "";
	private String				province			= "";
	private Integer				level				= 0;
	private Integer				upgCount			= 0;
	private Integer				buyCount			= 0;
	private Integer				pointTotal			= 0;
	private Integer				pointUsable			= 0;
	private Integer				buyTotal			= 0;
	/**
	 * A primitive int, so it defaults to 0 and its setter needs no null check, unlike the Integer
	 * counters.
	 */
	private int					usedAgentCouponCount;
	private String				upgTime				= "";
	private String				updateTime			= "";
	private String				levelExpire			= "";
	/**
	 * These three start as null rather than the empty string used for the earlier strings, so
	 * callers must handle null.
	 */
	private String				agentCouponCode;
	private String				agentCouponId;
	private String				isAgent;

	public String getIsAgent() {
		return isAgent;
	}

	public void setIsAgent(String isAgent) {
		this.isAgent = isAgent;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		// Null becomes 0 so getLevel keeps returning a usable number; for example, setLevel(null)
		// stores 0 and setLevel(3) stores 3.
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
		return this.province;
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

	public int getUsedAgentCouponCount() {
		return usedAgentCouponCount;
	}

	public void setUsedAgentCouponCount(int usedAgentCouponCount) {
		this.usedAgentCouponCount = usedAgentCouponCount;
	}

	public String getAgentCouponCode() {
		return agentCouponCode;
	}

	public void setAgentCouponCode(String agentCouponCode) {
		this.agentCouponCode = agentCouponCode;
	}

	public String getAgentCouponId() {
		return agentCouponId;
	}

	public void setAgentCouponId(String agentCouponId) {
		this.agentCouponId = agentCouponId;
	}

}
