/*
 * Holds favorites split into two lists of BbsFavoriteView, one for topics and one for activities,
 * each with its own record total. It also holds paging values shared by both lists, a sid string
 * and an isFavorite value. None of the fields has a default or a null check, so each reads null
 * until it is set. totalTopicRecords and totalActRecords are set apart from each other and from
 * the list sizes.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsFavoriteListAPIResult extends BaseAPIResult{
    
    private static final long serialVersionUID = -2972223079597547519L;

    private List<BbsFavoriteView> topics;// 话题
    
    private List<BbsFavoriteView> acts;// 活动
    
    private Integer totalTopicRecords;//话题条数
    
    private Integer totalActRecords;//活动条数
    
    /**
     * pageNo and pageSize are single values shared by both lists, so the two lists cannot be paged
     * separately through this object.
     */
    private Integer pageNo;// 当前页码
    
    private Integer pageSize;// 每页显示行数
    
    private String sid;
    
    /** 当前用户是否收藏此帖子  */
    private String isFavorite;

    public List<BbsFavoriteView> getTopics() {
        return topics;
    }

    public void setTopics(List<BbsFavoriteView> topics) {
        this.topics = topics;
    }

    public List<BbsFavoriteView> getActs() {
        return acts;
    }

    public void setActs(List<BbsFavoriteView> acts) {
        this.acts = acts;
    }

    public Integer getTotalTopicRecords() {
        return totalTopicRecords;
    }

    public void setTotalTopicRecords(Integer totalTopicRecords) {
        this.totalTopicRecords = totalTopicRecords;
    }

    public Integer getTotalActRecords() {
        return totalActRecords;
    }

    public void setTotalActRecords(Integer totalActRecords) {
        this.totalActRecords = totalActRecords;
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
   
    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }
}
