/*
 * Adds only a vid string, declared with package access, to BaseAPIResult.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

public class BbsRelHiView extends BaseAPIResult {

	String vid;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

}
