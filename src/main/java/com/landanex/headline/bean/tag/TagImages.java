/*
 * Holds one image's tag data: the path of the source picture, the path of its tagged copy, and the
 * TagItem list placed on it. All three values are stored and returned exactly as set.
 */
package com.landanex.headline.bean.tag;

import java.io.Serializable;
import java.util.List;

public class TagImages implements Serializable {

    private String srcImagePath;
    /**
     *  存储的是加tag后的图片本地路劲
     */
    private String tagImagePath;

    private List<TagItem> tagList;

    public String getSrcImagePath() {
        return srcImagePath;
    }

    public void setSrcImagePath(String srcImagePath) {
        this.srcImagePath = srcImagePath;
    }

    public String getTagImagePath() {
        return tagImagePath;
    }

    public void setTagImagePath(String tagImagePath) {
        this.tagImagePath = tagImagePath;
    }

    public List<TagItem> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagItem> tagList) {
        this.tagList = tagList;
    }
}
