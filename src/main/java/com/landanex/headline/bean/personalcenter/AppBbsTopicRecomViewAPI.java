/*
 * Adds a list of AppBbsTopicRecomView entries, a record total and a vid string to BaseAPIResult.
 * The accessors do no checks, so the list and vid start null and totalRecords starts at 0.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class AppBbsTopicRecomViewAPI extends BaseAPIResult{
    
    int totalRecords;
    
    List<AppBbsTopicRecomView> appBbsTopicRecomViews;
    
    String vid;

    public int getTotalRecords() {
        return totalRecords;
    }

    /**
     * totalRecords is set apart from the list and need not equal its size.
     */
    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public List<AppBbsTopicRecomView> getAppBbsTopicRecomViews() {
        return appBbsTopicRecomViews;
    }

    public void setAppBbsTopicRecomViews(List<AppBbsTopicRecomView> appBbsTopicRecomViews) {
        this.appBbsTopicRecomViews = appBbsTopicRecomViews;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
    

}
