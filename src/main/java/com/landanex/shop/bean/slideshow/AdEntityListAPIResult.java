/*
 * API result that carries ads grouped in a map of lists keyed by string, a list of AdPosView
 * entries, and a separate ungrouped ad list. The constructor and both setters keep the map and the
 * position list non-null by replacing a null argument with a new empty collection, so callers can
 * iterate without null checks.
 */
package com.landanex.shop.bean.slideshow;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEntityListAPIResult extends BaseAPIResult{
	private static final long serialVersionUID = -53473551923768909L;
	private Map<String,List<AdEntityView>> adEntityViews;
	private List<AdPosView> adPosViews;
	/**
	 * Ads of a page that are not grouped by position (the free-give page's shared pictures).
	 */
	private List<AdEntityView> dynamicViews = new ArrayList<AdEntityView>();

	public AdEntityListAPIResult() {
		adEntityViews = new HashMap<String,List<AdEntityView>>();
		adPosViews  = new ArrayList<AdPosView>();
	}
	public Map<String, List<AdEntityView>> getAdEntityViews() {
		return adEntityViews;
	}
	public void setAdEntityViews(Map<String, List<AdEntityView>> adEntityViews) {
		this.adEntityViews = adEntityViews == null ? new HashMap<String,List<AdEntityView>>() : adEntityViews;
	}
	public List<AdPosView> getAdPosViews() {
		return adPosViews;
	}
	public void setAdPosViews(List<AdPosView> adPosViews) {
		this.adPosViews = adPosViews == null ? new ArrayList<AdPosView>() : adPosViews;
	}
	
	
	

	/**
	 * There is no setter: the list is created empty with the object, and callers fill it by adding
	 * to the returned reference.
	 */
	public List<AdEntityView> getDynamicViews() {
		return dynamicViews;
	}
}
