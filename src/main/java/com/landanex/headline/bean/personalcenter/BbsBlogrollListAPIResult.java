/*
 * Adds a list of BbsBlogrollView items to BaseAPIResult and declares Serializable with its own
 * serialVersionUID. The list starts null, and its setter keeps the given reference.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

public class BbsBlogrollListAPIResult extends BaseAPIResult implements Serializable{

	private static final long serialVersionUID = -8257737960907892239L;
	private List<BbsBlogrollView> bbsBlogrollViews;

	public List<BbsBlogrollView> getBbsBlogrollViews() {
		return bbsBlogrollViews;
	}

	public void setBbsBlogrollViews(List<BbsBlogrollView> bbsBlogrollViews) {
		this.bbsBlogrollViews = bbsBlogrollViews;
	}

}
