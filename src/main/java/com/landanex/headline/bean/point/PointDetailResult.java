/*
 * Wraps a single BbsTopicView in a BaseAPIResult subtype; the view stays null until setView is
 * called.
 */
package com.landanex.headline.bean.point;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.daren.BbsTopicView;

public class PointDetailResult extends BaseAPIResult {
	
	private BbsTopicView view;

	public BbsTopicView getView() {
		return view;
	}

	public void setView(BbsTopicView view) {
		this.view = view;
	}
	
}
