/*
 * Adds a list of AppBbsTopicView entries, a record total and a vid string to BaseAPIResult. The
 * list is held in a field named appBbsTopicRecomViews, but it is read and written through
 * getAppBbsTopicViews and setAppBbsTopicViews. Tools that read accessors therefore see the
 * property as appBbsTopicViews.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class AppBbsTopicViewAPI extends BaseAPIResult{

    Integer totalRecords;

    Integer pageNo;

    Integer pageSize ;

    Integer totalPages ;

    List<AppBbsTopicView> appBbsTopicRecomViews;

    String vid;

    public Integer getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public List<AppBbsTopicView> getAppBbsTopicViews() {
        return appBbsTopicRecomViews;
    }

    public void setAppBbsTopicViews(List<AppBbsTopicView> appBbsTopicRecomViews) {
        this.appBbsTopicRecomViews = appBbsTopicRecomViews;
    }

}
