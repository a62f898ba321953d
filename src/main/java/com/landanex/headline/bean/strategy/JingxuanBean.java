package com.landanex.headline.bean.strategy;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.serach.BbsSubscribeView;

import java.util.List;

/**
 * The featured subscription accounts.
 */
public class JingxuanBean extends BaseAPIResult {
	private List<BbsSubscribeViewsBean> bbsSubscribeViews;

	public List<BbsSubscribeViewsBean> getBbsSubscribeViews() {
		return bbsSubscribeViews;
	}

	public static class BbsSubscribeViewsBean extends BbsSubscribeView {
	}
}
