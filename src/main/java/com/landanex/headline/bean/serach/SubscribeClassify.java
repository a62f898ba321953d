package com.landanex.headline.bean.serach;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * Subscription accounts grouped by category.
 */
public class SubscribeClassify extends BaseAPIResult {
	public static class SubscribeClassifyViewsBean implements Serializable {
		private String id;
		private String name;
		private List<BbsSubscribeViewsBean> bbsSubscribeViews;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public List<BbsSubscribeViewsBean> getBbsSubscribeViews() {
			return bbsSubscribeViews;
		}

		public static class BbsSubscribeViewsBean extends BbsSubscribeView {
		}
	}
}
