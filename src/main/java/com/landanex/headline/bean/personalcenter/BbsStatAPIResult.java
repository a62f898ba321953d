/*
 * Response describing one member's forum standing: ids, name, profile images, gender, sort and
 * contribute values, relation counts, and lists of BbsForumView and BbsTopicView entries. Each
 * field is stored and returned as given by its accessor. Only falg has a starting value, 0, and
 * the rest begin null.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.daren.BbsTopicView;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsStatAPIResult extends BaseAPIResult {

	/**
	 * Matters only under Java serialization; changing it stops instances serialized with the old
	 * value from being read back.
	 */
	private static final long serialVersionUID = -3940663877591224862L;
	
private String id;
	
	private String meId;
	
	private String name;
	
	private String profile;

	private String homeProfile;
	
	private String gender;
	
	private Integer sort;
	
	private String contribute ;
	
	/**
	 * Spelled falg, so its bean property and accessors are falg, getFalg and setFalg;
	 * setFalg(null) replaces the 0 default with null.
	 */
	private Integer falg = 0;

	private Integer relCount;
	
	private Integer fanCount;

	private List<BbsForumView> bbsForumViews;
	
	/**
	 * BbsTopicView is imported from the daren package, while BbsForumView resolves in this
	 * package.
	 */
	private List<BbsTopicView> bbsTopicViews;
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMeId() {
		return meId;
	}

	public void setMeId(String meId) {
		this.meId = meId;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getContribute() {
		return contribute;
	}

	public void setContribute(String contribute) {
		this.contribute = contribute;
	}

	public Integer getFalg() {
		return falg;
	}

	public void setFalg(Integer falg) {
		this.falg = falg;
	}

	public Integer getRelCount() {
		return relCount;
	}

	public void setRelCount(Integer relCount) {
		this.relCount = relCount;
	}

	public Integer getFanCount() {
		return fanCount;
	}

	public void setFanCount(Integer fanCount) {
		this.fanCount = fanCount;
	}

	public List<BbsForumView> getBbsForumViews() {
		return bbsForumViews;
	}

	public void setBbsForumViews(List<BbsForumView> bbsForumViews) {
		this.bbsForumViews = bbsForumViews;
	}

	public List<BbsTopicView> getBbsTopicViews() {
		return bbsTopicViews;
	}

	public void setBbsTopicViews(List<BbsTopicView> bbsTopicViews) {
		this.bbsTopicViews = bbsTopicViews;
	}

	public String getHomeProfile() {
		return homeProfile;
	}

	public void setHomeProfile(String homeProfile) {
		this.homeProfile = homeProfile;
	}
	@Override
	public String toString() {
		// Lists every field in declaration order, so a fresh instance prints falg=0 and null for
		// each other field. Lists print through their own toString, element by element.
		return "BbsStatAPIResult [id=" + id + ", meId=" + meId + ", name=" + name + ", profile=" + profile
				+ ", homeProfile=" + homeProfile + ", gender=" + gender + ", sort=" + sort + ", contribute="
				+ contribute + ", falg=" + falg + ", relCount=" + relCount + ", fanCount=" + fanCount
				+ ", bbsForumViews=" + bbsForumViews + ", bbsTopicViews=" + bbsTopicViews + "]";
	}

}
