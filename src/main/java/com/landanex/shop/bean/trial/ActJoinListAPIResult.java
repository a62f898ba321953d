/*
 * Paged API result listing ActJoinView entries with record, page and pass/fail counts. The
 * constructor starts the list empty and the four paging fields at zero, and their setters map null
 * back to an empty list or zero, so those getters never return null. passCount and unPassCount get
 * neither a default nor null mapping, so they stay null until set.
 */
package com.landanex.shop.bean.trial;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;
import java.util.List;

public class ActJoinListAPIResult extends BaseAPIResult {
	private static final long serialVersionUID = 2677420436252193641L;
    
    private List<ActJoinView> actJoinViews;
	private Long totalRecords;
	/**
	 * Stored exactly as given and never derived from totalRecords and pageSize here: 45 records at
	 * page size 20 shows 3 pages only if the caller sets 3.
	 */
	private Long pageCount;
	private Integer pageNo;
	private Integer pageSize;
	private Integer passCount;
	private Integer unPassCount; //未通过次数
	public ActJoinListAPIResult() {
		super();
		actJoinViews = new ArrayList<ActJoinView>();
		totalRecords = 0L;
		pageCount = 0L;
		pageNo = 0;
		pageSize = 0;
	}
	
    /**
     * 获取
     * @return passCount
     */
    public Integer getPassCount() {
        return passCount;
    }
	
    /**
     * 设置
     * @param passCount
     */
    public void setPassCount(Integer passCount) {
        this.passCount = passCount;
    }
	
    /**
     * 获取
     * @return unPassCount
     */
    public Integer getUnPassCount() {
        return unPassCount;
    }
	
    /**
     * 设置
     * @param unPassCount
     */
    public void setUnPassCount(Integer unPassCount) {
        this.unPassCount = unPassCount;
    }
	
	public List<ActJoinView> getActJoinViews() {
		return actJoinViews;
	}
	public void setActJoinViews(List<ActJoinView> actJoinViews) {
		this.actJoinViews = actJoinViews == null ? new ArrayList<ActJoinView>() : actJoinViews;
	}
	public Long getTotalRecords() {
		return totalRecords;
	}
	public void setTotalRecords(Long totalRecords) {
		this.totalRecords = totalRecords == null ? 0L : totalRecords;
	}
	public Integer getPageNo() {
		return pageNo;
	}
	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo == null ? 0 : pageNo;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize == null ? 0 : pageSize;
	}
	public Long getPageCount() {
		return pageCount;
	}
	public void setPageCount(Long pageCount) {
		this.pageCount = pageCount == null ? 0L : pageCount;
	}
    
    
    

}
