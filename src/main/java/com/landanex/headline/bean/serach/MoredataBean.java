package com.landanex.headline.bean.serach;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * More subscription accounts.
 */
public class MoredataBean extends BaseAPIResult {
	public static class BbsSubscribeViewsBean extends BbsSubscribeView {
		private String isPublic;

		public String getIsPublic() {
			return isPublic;
		}
	}
}
