/*
 * Carries a page of topic views for one API result, plus a newest-topics list, recommendation
 * views, support views, paging totals, a support flag string and a draft count. Every list except
 * bbsTopicSupportViews starts as an empty ArrayList, and bbsTopicSupportViews starts null. The
 * totals are primitive longs, while page, pageSize and the draft count are boxed Integers that
 * start at 0.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.daren.BbsTopicView;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品列表API操作结果
 *
 */
public class BbsTopicListAPIResult extends BaseAPIResult {

	private static final long serialVersionUID = 8783380262604355508L;

	private List<BbsTopicView> bbsTopicViews = new ArrayList<BbsTopicView>();
	private List<BbsTopicView> maxNewTopicViews = new ArrayList<BbsTopicView>(); //最新动态
	private List<BbsTopicRecomView> bbsTopicRecomViews = new ArrayList<BbsTopicRecomView>();
	/**
	 * Unlike the other lists this one starts null, so code that reads it must handle null.
	 */
	private List<BbsTopicSupportView> bbsTopicSupportViews;
	/**
	 * Primitive longs default to 0 and can never be null. The Integer fields below start at 0
	 * explicitly, but their setters accept null.
	 */
	private long totalPages;
	private long totalCount;
	/**
	 * isSupport is a String that starts empty, not a boolean, and nothing here restricts its
	 * values.
	 */
	private String isSupport="";
	private Integer page = 0;
	private Integer pageSize = 0;
	private Integer drafTopicCount = 0; //草稿数量
	
	public List<BbsTopicView> getBbsTopicViews() {
		return bbsTopicViews;
	}
	public void setBbsTopicViews(List<BbsTopicView> bbsTopicViews) {
		// Null becomes a new empty list, so getBbsTopicViews always returns a list. The other list
		// setters store null as given.
		this.bbsTopicViews = (bbsTopicViews==null) ? new ArrayList<BbsTopicView>():bbsTopicViews;
	}
	
	public long getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}
	public long getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
	public Integer getPage() {
		return page;
	}
	public void setPage(Integer page) {
		this.page = page;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public List<BbsTopicSupportView> getBbsTopicSupportViews() {
		return bbsTopicSupportViews;
	}
	public void setBbsTopicSupportViews(
			List<BbsTopicSupportView> bbsTopicSupportViews) {
		this.bbsTopicSupportViews = bbsTopicSupportViews;
	}
	public String getIsSupport() {
		return isSupport;
	}
	public void setIsSupport(String isSupport) {
		this.isSupport = isSupport;
	}
	public List<BbsTopicView> getMaxNewTopicViews() {
		return maxNewTopicViews;
	}
	public void setMaxNewTopicViews(List<BbsTopicView> maxNewTopicViews) {
		this.maxNewTopicViews = maxNewTopicViews;
	}
	public List<BbsTopicRecomView> getBbsTopicRecomViews() {
		return bbsTopicRecomViews;
	}
	public void setBbsTopicRecomViews(List<BbsTopicRecomView> bbsTopicRecomViews) {
		this.bbsTopicRecomViews = bbsTopicRecomViews;
	}
	public Integer getDrafTopicCount() {
		return drafTopicCount;
	}
	public void setDrafTopicCount(Integer drafTopicCount) {
		this.drafTopicCount = drafTopicCount;
	}
}
