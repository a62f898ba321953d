/*
 * API result carrying one ActReportView plus a sid string.
 */
package com.landanex.shop.bean.trial;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * 活动报告返回对象
 */
public class ActReportAPIResult extends BaseAPIResult {
	private static final long serialVersionUID = -5910489170005055409L;
	private ActReportView actReportView ;
	/**
	 * Starts as an empty string rather than null, but the setter keeps a null argument as null.
	 */
	private String sid="";
    /**
     * 获取
     * @return actReportView
     */
    public ActReportView getActReportView() {
        return actReportView;
    }
    /**
     * 设置
     * @param actReportView
     */
    public void setActReportView(ActReportView actReportView) {
        this.actReportView = actReportView;
    }
    /**
     * 获取
     * @return sid
     */
    public String getSid() {
        return sid;
    }
    /**
     * 设置
     * @param sid
     */
    public void setSid(String sid) {
        this.sid = sid;
    }
	
}
