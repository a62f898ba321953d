/*
 * Keeps view non-null: it starts as a new BbsPostsView, and setView replaces a null argument with
 * a fresh one.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

public class BbsPostsAPIResult extends BaseAPIResult  {

	private static final long serialVersionUID = 1L;

	private BbsPostsView view = new BbsPostsView();
	
	public BbsPostsView getView() {
		return view;
	}

	public void setView(BbsPostsView view) {
		this.view = view==null?new BbsPostsView():view;
	}


}
