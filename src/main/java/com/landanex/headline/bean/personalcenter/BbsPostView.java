/*
 * Pairs a list of BbsPostsView entries with two Integer values, redisPage and redisNum, which the
 * class only stores. All three stay null until set, and no link between them is checked.
 */
package com.landanex.headline.bean.personalcenter;

import java.util.List;

public class BbsPostView {
	private List<BbsPostsView> postsViewList;
	private Integer redisPage;

	private Integer redisNum;

	public List<BbsPostsView> getPostsViewList() {
		return postsViewList;
	}

	public void setPostsViewList(List<BbsPostsView> postsViewList) {
		this.postsViewList = postsViewList;
	}

	public Integer getRedisPage() {
		return redisPage;
	}

	public void setRedisPage(Integer redisPage) {
		this.redisPage = redisPage;
	}

	public Integer getRedisNum() {
		return redisNum;
	}

	public void setRedisNum(Integer redisNum) {
		this.redisNum = redisNum;
	}
}
