/*
 * Wraps one page of AppBbsTabValueView items plus paging totals as a BaseAPIResult. Every paging
 * field starts at zero and its setter turns null into zero. The list starts empty and its setter
 * swaps null for a new empty list, so none of these fields reads null. The single
 * appBbsTabValueView field has no such default and stays null until it is set.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;
import java.util.List;

public class AppBbsTabValueListAPIResult extends BaseAPIResult {

    private static final long serialVersionUID = -8657481343830304243L;

    public AppBbsTabValueListAPIResult() {
        // Field initializers run before this body, so pageCount is 0L once construction ends.
        this.pageCount = 0L;
    }

    private List<AppBbsTabValueView> bbsTabValueViews = new ArrayList<AppBbsTabValueView>();

    private Long totalRecords = 0L;

    private Integer pageNo = 0;

    private Integer pageSize = 0;

    private Long pageCount = 0L;

    private AppBbsTabValueView appBbsTabValueView ;
  
    public List<AppBbsTabValueView> getBbsTabValueViews() {
        return bbsTabValueViews;
    }

    public void setBbsTabValueViews(List<AppBbsTabValueView> bbsTabValueViews) {
        // Passing null installs a fresh empty ArrayList. A non-null list is kept by reference, so
        // later changes to the caller's list show up here.
        this.bbsTabValueViews = bbsTabValueViews == null ? new ArrayList<AppBbsTabValueView>() : bbsTabValueViews;
    }

    public Long getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(Long totalRecords) {
        // setTotalRecords(null) leaves 0L, and setTotalRecords(42L) leaves 42L; setPageNo,
        // setPageSize and setPageCount follow the same pattern.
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

    public AppBbsTabValueView getAppBbsTabValueView() {
        return appBbsTabValueView;
    }

    public void setAppBbsTabValueView(AppBbsTabValueView appBbsTabValueView) {
        this.appBbsTabValueView = appBbsTabValueView;
    }
   
}
