/*
 * Holds a member's standing figures: a level, purchase and point counts, timestamps kept as
 * strings, an agent flag and agent coupon details. Counters start at 0 and their setters turn null
 * into 0, so getLevel, getUpgCount, getBuyCount, getPointTotal, getPointUsable and getBuyTotal
 * never return null. The strings id, province, upgTime, updateTime and levelExpire start empty,
 * but their setters accept null, while isAgent and the two coupon strings start null.
 */
package com.landanex.shop.bean.me;

import java.io.Serializable;

public class MeEntityView implements Serializable {

	/**
	 * Fixed ID, so serialized copies stay readable while it is unchanged; a stream carrying a
	 * different stored ID is rejected on deserialization.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";

	private String province = "";

	private Integer level = 0;

	private Integer upgCount = 0;

	private Integer buyCount = 0;

	private Integer pointTotal = 0;

	private Integer pointUsable = 0;

	private Integer buyTotal = 0;
	
	private String upgTime = "";

	private String updateTime = "";
	
	private String levelExpire = "";
	private String isAgent;
	
	/**
	 * A primitive int, so it defaults to 0 and can never be null, unlike the boxed counters above.
	 */
	private int usedAgentCouponCount;
	
	private String agentCouponCode;
	
	private String agentCouponId;
	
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
		// Maps null to 0, which keeps the non-null guarantee set up by the field's initial value;
		// the other Integer setters do the same.
		this.level = (level == null) ? 0 : level;
	}

	public Integer getUpgCount() {
		return upgCount;
	}

	public void setUpgCount(Integer upgCount) {
		this.upgCount = (upgCount == null) ? 0 : upgCount;
	}

	public String getUpgTime() {
		return upgTime;
	}

	public void setUpgTime(String upgTime) {
		// Unlike the counter setters there is no null guard here, so passing null replaces the
		// empty-string default with null.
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
		this.buyCount = (buyCount == null) ? 0 : buyCount;
	}

	public Integer getPointTotal() {
		return pointTotal;
	}

	public void setPointTotal(Integer pointTotal) {
		this.pointTotal = (pointTotal == null) ? 0 : pointTotal;
	}

	public Integer getPointUsable() {
		return pointUsable;
	}

	public void setPointUsable(Integer pointUsable) {
		this.pointUsable = (pointUsable == null) ? 0 : pointUsable;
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
		this.buyTotal = (buyTotal == null) ? 0 : buyTotal;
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
