package com.landanex.shop.bean.me;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the member levels.
 */
public class UserLevelInfo extends BaseAPIResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<UserLevelAPI> meLevelViews;

	public List<UserLevelAPI> getMeLevelViews() {
		return meLevelViews;
	}
}
