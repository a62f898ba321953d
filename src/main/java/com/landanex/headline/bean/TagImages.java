/*
 * Serializable holder that pairs a source image path and a tagged image path with the TagItem list
 * placed on it; nothing is checked, so any field may be null.
 */
package com.landanex.headline.bean;

import java.io.Serializable;
import java.util.List;

public class TagImages implements Serializable {

	private String srcImagePath;

	private String tagImagePath;

	private List<TagItem> tagList;

	public String getSrcImagePath() {
		return srcImagePath;
	}

	public void setSrcImagePath(String srcImgPath) {
		this.srcImagePath = srcImgPath;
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
