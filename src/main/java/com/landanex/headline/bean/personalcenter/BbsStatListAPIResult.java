/*
 * Response holding activity and expert entries: two BbsStatView lists, bbsActivity and bbsExpert,
 * single meActivity and meExpert entries, and paging values pageNo, pageSize and sid. All start
 * null and are set independently, and nothing here checks that the single entries match anything
 * in the lists.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsStatListAPIResult extends BaseAPIResult {

	/**
	 * Matters only under Java serialization; changing it stops instances serialized with the old
	 * value from being read back.
	 */
	private static final long serialVersionUID = 3298660441998157733L;

	private List<BbsStatView> bbsActivity;
	private BbsStatView meActivity;
	private BbsStatView meExpert;

	private List<BbsStatView> bbsExpert;
	private Integer pageNo;
	private Integer pageSize;
	private String sid;

	public List<BbsStatView> getBbsActivity() {
		return bbsActivity;
	}

	public void setBbsActivity(List<BbsStatView> bbsActivity) {
		this.bbsActivity = bbsActivity;
	}

	public List<BbsStatView> getBbsExpert() {
		return bbsExpert;
	}

	public void setBbsExpert(List<BbsStatView> bbsExpert) {
		this.bbsExpert = bbsExpert;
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

	public BbsStatView getMeActivity() {
		return meActivity;
	}

	public void setMeActivity(BbsStatView meActivity) {
		this.meActivity = meActivity;
	}

	public BbsStatView getMeExpert() {
		return meExpert;
	}

	public void setMeExpert(BbsStatView meExpert) {
		this.meExpert = meExpert;
	}

}
