/*
 * A value object whose equals and hashCode both use all four fields, nickName, profile, title and
 * contents, so equal views hash alike and can serve as keys in hash-based collections.
 */
package com.landanex.headline.bean.strategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StrategyView implements Serializable{
	
	/**
	 * Fields start as empty strings and an empty list because equals and hashCode call methods on
	 * each one; setting any to null makes those calls throw NullPointerException.
	 */
	private String nickName = "";
	private String profile = "";
	private String title = "";
	private List<StrategyItemView> contents = new ArrayList<StrategyItemView>();
	@Override
	public boolean equals(Object o) {
		if(o != null && o instanceof StrategyView){
			StrategyView view = (StrategyView) o;
			// contents is compared with List.equals, element by element in order, relying on each
			// StrategyItemView's own equals.
			return nickName.equals(view.nickName) &&
					profile.equals(view.profile) &&
					title.equals(view.title) &&
					contents.equals(view.contents); 
		}
		return false;
	}
	
	
	@Override
	public int hashCode() {
		// Sums the field hashes onto a base of 100, wrapping on int overflow; with all defaults it
		// gives 100 + 0 + 0 + 0 + 1 = 101, since an empty string hashes to 0 and an empty list to
		// 1.
		int hashCode = 100;
		
		hashCode += nickName.hashCode();
		hashCode += profile.hashCode();
		hashCode += title.hashCode();
		hashCode += contents.hashCode();
		
		return hashCode;
	}


	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<StrategyItemView> getContents() {
		return contents;
	}
	public void setContents(List<StrategyItemView> contents) {
		this.contents = contents;
	}
	
	
	
}
