/*
 * Response for paged relation lists: two BbsRelView lists, bbsRelViews and bbsFanView, with
 * Integer totals, page number, page size and sid, all null until set. No code here derives totals
 * from the lists or checks paging values, so callers must keep them consistent.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsRelListAPIResult extends BaseAPIResult {

	private Integer totalRecords;

	private List<BbsRelView> bbsRelViews;

	private List<BbsRelView> bbsFanView;

	/**
	 * Matters only under Java serialization; changing it stops instances serialized with the old
	 * value from being read back.
	 */
	private static final long serialVersionUID = 2592870716687032817L;

	/**
	 * These are protected and have no accessors here, so only subclasses and same-package code can
	 * read or set them.
	 */
	protected Integer fanCount;
	protected Integer relCount;
	private Integer pageNo;
	private Integer pageSize;
	private String sid;

	public Integer getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(Integer totalRecords) {
		this.totalRecords = totalRecords;
	}

	public List<BbsRelView> getBbsRelViews() {
		return bbsRelViews;
	}

	public void setBbsRelViews(List<BbsRelView> bbsRelViews) {
		this.bbsRelViews = bbsRelViews;
	}

	private Integer totalFanRecords;
	private Integer totalRelRecords;

	public Integer getTotalFanRecords() {
		return totalFanRecords;
	}

	public void setTotalFanRecords(Integer totalFanRecords) {
		this.totalFanRecords = totalFanRecords;
	}

	public Integer getTotalRelRecords() {
		return totalRelRecords;
	}

	public void setTotalRelRecords(Integer totalRelRecords) {
		this.totalRelRecords = totalRelRecords;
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

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public List<BbsRelView> getBbsFanView() {
		return bbsFanView;
	}

	public void setBbsFanView(List<BbsRelView> bbsFanView) {
		this.bbsFanView = bbsFanView;
	}

}
