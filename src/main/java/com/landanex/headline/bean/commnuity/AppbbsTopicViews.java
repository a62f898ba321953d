/*
 * Holds one forum topic as plain fields with matching getters and setters, plus a list of
 * BbsPostsImgViewsInfo entries. Every value is a String, including counts, page totals, times and
 * yes/no markers, so any arithmetic, comparison or date handling needs the text parsed first. No
 * field is initialized and no setter converts or checks its argument. A getter therefore returns
 * null until its setter runs, and afterwards returns exactly the text last stored. The fields have
 * package access, so code in the same package can also read or write them without the accessors.
 */
package com.landanex.headline.bean.commnuity;

import java.util.List;

public class AppbbsTopicViews {

    /**
     * 主题id
     */
    String  id;

    /**
     * 是否有图片
     */
    String hasImg;

    /**
     * 图片
     */
    String  img;

    /**
     * 文章摘要
     */
    String  summary;

    /**
     * 分类key
     */
    String cateKey;

    /**
     * 分区key
     */
    String pForumKey;

    /**
     * 版块名称
     */
    String pForumKeyName;

    String meId;

    /**
     * 是否精华
     */
    String isPerfect;

    /**
     * Kept as text. Nothing here parses it, so comparing or sorting by time needs a parse step
     * elsewhere.
     */
    String  lastReplyTime;

    String  status;

    String   createBy;

    String  updateBy;

    String  updateTime;

    String forumName;

    String imageUrl;

    String  record;

    String htmlTime;

    String htmlPath;


    /**
     * 搜索关键字
     * */
    String keyWord;

    /**
     * Like hasImg and isPerfect, this is a String marker rather than a boolean, and no setter
     * limits it to particular values.
     */
    String isTop;


    /**
     * 上一页主题
     */
    String preTopicHtmlPath;


    String content;

    /**
     * Despite List in its name, this is a single String, as is bbsPostsView below, so any list
     * content has to be carried inside the text.
     */
    String  postsViewList;

    String bbsPostsView;

    String  redisNum;
    String flag;

    String incrId;


    /**
     * The page total is text too. A value such as "3" must be parsed before it can bound a page
     * loop, and Integer.parseInt throws on null or non-numeric text.
     */
    String  totalPages;

    String  totalCount;

    /**
     * A single String, not a list. It is set separately from img, imageUrl and the bbsTopicViews
     * list, and nothing here keeps them consistent.
     */
    String imgURLs;

    /**
     * createTimeStr and createTime are both strings and are set separately, so nothing keeps them
     * in step.
     */
    String createTimeStr;

    String subject;

    String profile;

    /**
     * Reply, support and view counts are strings, so adding one to "5" needs a parse first; plain
     * concatenation would give "51".
     */
    String replyCount;

    String supportCount;

    String viewCount;

    String createTime;

    String nickname;

    /**
     * Despite its name, this holds BbsPostsImgViewsInfo entries, not topics. It is null until set,
     * and the setter keeps the caller's list itself.
     */
    List<BbsPostsImgViewsInfo> bbsTopicViews;

    public List<BbsPostsImgViewsInfo> getBbsTopicViews() {
        return bbsTopicViews;
    }


    public void setBbsTopicViews(List<BbsPostsImgViewsInfo> bbsTopicViews) {
        this.bbsTopicViews = bbsTopicViews;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHasImg() {
        return hasImg;
    }

    public void setHasImg(String hasImg) {
        this.hasImg = hasImg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCateKey() {
        return cateKey;
    }

    public void setCateKey(String cateKey) {
        this.cateKey = cateKey;
    }

    /**
     * The lowercase p after get keeps the bean property name pForumKey. Under the JavaBeans
     * decapitalize rule, a getter named getPForumKey would give the property PForumKey, because
     * its first two letters are capitals.
     */
    public String getpForumKey() {
        return pForumKey;
    }

    public void setpForumKey(String pForumKey) {
        this.pForumKey = pForumKey;
    }

    /**
     * Named the same way as getpForumKey, so the property reads as pForumKeyName.
     */
    public String getpForumKeyName() {
        return pForumKeyName;
    }

    public void setpForumKeyName(String pForumKeyName) {
        this.pForumKeyName = pForumKeyName;
    }

    public String getMeId() {
        return meId;
    }

    public void setMeId(String meId) {
        this.meId = meId;
    }

    public String getIsPerfect() {
        return isPerfect;
    }

    public void setIsPerfect(String isPerfect) {
        this.isPerfect = isPerfect;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getHtmlTime() {
        return htmlTime;
    }

    public void setHtmlTime(String htmlTime) {
        this.htmlTime = htmlTime;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getPreTopicHtmlPath() {
        return preTopicHtmlPath;
    }

    public void setPreTopicHtmlPath(String preTopicHtmlPath) {
        this.preTopicHtmlPath = preTopicHtmlPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostsViewList() {
        return postsViewList;
    }

    public void setPostsViewList(String postsViewList) {
        this.postsViewList = postsViewList;
    }

    public String getBbsPostsView() {
        return bbsPostsView;
    }

    public void setBbsPostsView(String bbsPostsView) {
        this.bbsPostsView = bbsPostsView;
    }

    public String getRedisNum() {
        return redisNum;
    }

    public void setRedisNum(String redisNum) {
        this.redisNum = redisNum;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIncrId() {
        return incrId;
    }

    public void setIncrId(String incrId) {
        this.incrId = incrId;
    }


    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getImgURLs() {
        return imgURLs;
    }

    public void setImgURLs(String imgURLs) {
        this.imgURLs = imgURLs;
    }


    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
