package com.landanex.headline.bean.serach;

import java.io.Serializable;

/**
 * A search word of a member (table search_keyword).
 */
public class BbsSearchHistoryView implements Serializable {
	private String keyWord;
	private long createTime;
	private String meId;

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getMeId() {
		return meId;
	}

	public void setMeId(String meId) {
		this.meId = meId;
	}
}
