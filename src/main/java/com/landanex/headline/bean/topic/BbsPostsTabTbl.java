/*
 * A plain serializable entity for one row that links a post to a tag value: string ids for the
 * row, the post, the topic and the tag value, plus the tag text and a sort position. The fields
 * are protected, so subclasses such as BbsPostsTabPo can reach them directly. Every accessor just
 * stores or returns its field, with no checks.
 */
package com.landanex.headline.bean.topic;

import java.io.Serializable;

/**
 * @Description: 帖子标签表实体类
 */
public class BbsPostsTabTbl implements Serializable {
    /**
     * 主键
     */
    protected String id;
    /**
     * 帖子id
     */
    protected String postsId;
    /**
     * 话题id
     */
    protected String topicId;
    /**
     * 标签值id
     */
    protected String tabValueId;
    /**
     * 标签值
     */
    protected String tabValue;
    /**
     * 排序
     */
    protected Integer sort;

    /**
     * 主键setter
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 主键getter
     */
    public String getId() {
        return id;
    }

    /**
     * 帖子idsetter
     */
    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    /**
     * 帖子idgetter
     */
    public String getPostsId() {
        return postsId;
    }

    /**
     * 话题idsetter
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * 话题idgetter
     */
    public String getTopicId() {
        return topicId;
    }

    /**
     * 标签值idsetter
     */
    public void setTabValueId(String tabValueId) {
        this.tabValueId = tabValueId;
    }

    /**
     * 标签值idgetter
     */
    public String getTabValueId() {
        return tabValueId;
    }

    /**
     * 标签值setter
     */
    public void setTabValue(String tabValue) {
        this.tabValue = tabValue;
    }

    /**
     * 标签值getter
     */
    public String getTabValue() {
        return tabValue;
    }

    /**
     * 排序setter
     */
    public void setSort(Integer sort) {
        // Because sort is an Integer, null is accepted and returned unchanged, and callers that
        // unbox it must handle that case.
        this.sort = sort;
    }

    /**
     * 排序getter
     */
    public Integer getSort() {
        return sort;
    }
}
