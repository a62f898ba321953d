/*
 * Describes one favorited item as a set of String fields with matching getters and setters and no
 * checks or defaults. Every field starts null and keeps whatever is set, null included. Counts
 * such as replyCount and supportCount are held as text, so callers must parse them to get numbers.
 */
package com.landanex.headline.bean.personalcenter;

public class AppFavoriteListView {

    /**
     * The fields have package access, so other classes in this package can read and write them
     * without the accessors.
     */
    String cateKey;// 类型key

    String content;// 内容

    String img;

    String select;// 模式请求

    String meId;

    String subject;

    String incrId;

    String replyCount;// 回复数

    String supportCount;// 点赞数

    String topicId;

    /**
     * supported is a String rather than a boolean, and this class does not check its values.
     */
    String supported;

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getCateKey() {
        return cateKey;
    }

    public void setCateKey(String cateKey) {
        this.cateKey = cateKey;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public String getIncrId() {
        return incrId;
    }

    public void setIncrId(String incrId) {
        this.incrId = incrId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getMeId() {
        return meId;
    }

    public void setMeId(String meId) {
        this.meId = meId;
    }

    public String getSupported() {
        return supported;
    }

    public void setSupported(String supported) {
        this.supported = supported;
    }

}
