/*
 * Carries one tag or topic entry: its ids, text, image, follow state, several related counts and a
 * list of AppBbsPostsImgView for attached images, in a Serializable bean. The id, tabId, value and
 * desc setters pass values through StringUtils.nullToEmpty. img, isSpecial and the image list are
 * stored exactly as given. The int counts default to 0 and take any int.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class AppBbsTabValueView implements Serializable  {
    private static final long serialVersionUID = 3093974388212977833L;
    /** 
    * 是否被关注
    */ 
    private int isFollowed;
    /** 
    * 图片地址
    */
    private String img;
    /** 
    * 判断话题是否来自其他平台
    */ 
    private boolean isOther = false;
      /** 
    * 话题内容
    */ 
    private String desc = "";
 
    /** 
    * 关联的分享数
    */ 
    private int relatedShareNum;

    /** 
    * 话题特殊
    */ 
    private String isSpecial = "";

    /** 
    * 标签中文
    */ 
    private String value = "";
    /** 
    * 外键id
    */ 
    private String tabId = "";
    /** 
    * id
    */ 
    private String id = "";
   
    
    
    /** 
    * 关联的图片
    */ 
    private List<AppBbsPostsImgView> appBbsPostsImgViews;

    /** 
    * 关联的图片数
    */ 
    private int realatedImgNum;

    /** 
    * 关联的话题数
    */ 
    private int relatedTopicNum;
    
     /** 
    * 图片数
    */ 
    private int imgCount;
    
    /**
     * isFollowed is an int, not a boolean, and the shown code puts no limit on its values.
     */
    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }
    
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }


    /**
     * Because the accessors are named isOther and setOther, tools that follow JavaBeans naming see
     * a boolean property called other, not isOther.
     */
    public boolean isOther() {
        return isOther;
    }

    public void setOther(boolean isOther) {
        this.isOther = isOther;
    }
    
    

    public int getRelatedShareNum() {
        return relatedShareNum;
    }

    public void setRelatedShareNum(int relatedShareNum) {
        this.relatedShareNum = relatedShareNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = StringUtils.nullToEmpty(id);
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = StringUtils.nullToEmpty(tabId);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = StringUtils.nullToEmpty(value);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = StringUtils.nullToEmpty(desc);
    }

    
    public int getRelatedTopicNum() {
        return relatedTopicNum;
    }

    public void setRelatedTopicNum(int relatedTopicNum) {
        this.relatedTopicNum = relatedTopicNum;
    }

    public int getRealatedImgNum() {
        return realatedImgNum;
    }

    public void setRealatedImgNum(int realatedImgNum) {
        this.realatedImgNum = realatedImgNum;
    }

    /**
     * Returns null until setAppBbsPostsImgViews is called, since the field has no initializer.
     */
    public List<AppBbsPostsImgView> getAppBbsPostsImgViews() {
        return appBbsPostsImgViews;
    }

    public void setAppBbsPostsImgViews(List<AppBbsPostsImgView> appBbsPostsImgViews) {
        this.appBbsPostsImgViews = appBbsPostsImgViews;
    }

    /**
     * imgCount is set apart from realatedImgNum and from the size of appBbsPostsImgViews, and
     * nothing here keeps them in step.
     */
    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public String getIsSpecial() {
        return isSpecial;
    }

    /**
     * Unlike id, tabId, value and desc, isSpecial is stored unchanged, so a null argument replaces
     * its "" default with null.
     */
    public void setIsSpecial(String isSpecial) {
        this.isSpecial = isSpecial;
    }
    
    
}
