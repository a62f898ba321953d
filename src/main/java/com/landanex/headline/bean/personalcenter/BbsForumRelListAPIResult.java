/*
 * Adds a datas list of BbsForumRelView entries to BaseAPIResult. The list starts null, and the
 * setter keeps the given reference.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsForumRelListAPIResult extends BaseAPIResult{

	private static final long serialVersionUID = 5317848422592601526L;
	
	private List<BbsForumRelView> datas;

	public List<BbsForumRelView> getDatas() {
		return datas;
	}

	public void setDatas(List<BbsForumRelView> datas) {
		this.datas = datas;
	}
}
