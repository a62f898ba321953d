/*
 * Carries one topic view in detail together with a next and a pre view, a category list, a
 * newest-topics list, paging numbers and a topic id, all filled through setters. Every field
 * starts non-null: views and lists are new empty objects, numbers start at 0 and topicId at an
 * empty string, so an untouched instance reads as empties rather than null. Only setBbsTopicView
 * keeps that guarantee afterwards; every other setter stores what it receives, null included.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.daren.BbsTopicView;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.me.GlCateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品详情API操作结果
 */
public class BbsTopicAPIResult extends BaseAPIResult {

	private static final long serialVersionUID = -6351925326666228908L;
	
	private BbsTopicView bbsTopicView = new BbsTopicView();
	private BbsTopicView next = new BbsTopicView(); //下一篇
	private BbsTopicView pre = new BbsTopicView();  //上一篇
	private List<GlCateView> glCateViews = new ArrayList<GlCateView>();
	private List<BbsTopicView> maxNewTopicViews = new ArrayList<>();
	
	/**
	 * The four paging numbers are only stored. totalPages is not derived from totalCount and
	 * pageSize here, so keeping them consistent is up to the caller.
	 */
	private Integer pageNo = 0;
	private Integer pageSize = 0;
	private Integer totalCount = 0;
	private Integer totalPages = 0;
	
	private String topicId = "";
	
	public BbsTopicView getBbsTopicView() {
		return bbsTopicView;
	}
	public void setBbsTopicView(BbsTopicView bbsTopicView) {
		// A null argument is replaced with an empty BbsTopicView, so getBbsTopicView never returns
		// null.
		this.bbsTopicView = (bbsTopicView==null)? new BbsTopicView():bbsTopicView;
	}
	
	public BbsTopicView getPre() {
		return pre;
	}
	public void setPre(BbsTopicView pre) {
		this.pre = pre;
	}
	
	public BbsTopicView getNext() {
		return next;
	}
	public void setNext(BbsTopicView next) {
		this.next = next;
	}
	
	public Integer getPageNo() {
		return pageNo;
	}
	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public Integer getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
	public Integer getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(Integer totalPages) {
		this.totalPages = totalPages;
	}
	public List<GlCateView> getGlCateViews() {
		return glCateViews;
	}
	public void setGlCateViews(List<GlCateView> glCateViews) {
		this.glCateViews = glCateViews;
	}
	
	public List<BbsTopicView> getMaxNewTopicViews() {
		return maxNewTopicViews;
	}
	public void setMaxNewTopicViews(List<BbsTopicView> maxNewTopicViews) {
		this.maxNewTopicViews = maxNewTopicViews;
	}
	public String getTopicId() {
		return topicId;
	}
	
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
}
