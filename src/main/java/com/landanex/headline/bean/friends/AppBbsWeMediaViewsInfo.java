package com.landanex.headline.bean.friends;

import java.io.Serializable;

/**
 * A self-media account and whether the member follows it ("Y"/"N").
 */
public class AppBbsWeMediaViewsInfo implements Serializable {
	private String id;
	private String memId;
	private String name;
	private String mediaPic;
	private String profile;
	private String isFollow;

	public String getId() {
		return id;
	}

	public String getMemId() {
		return memId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMediaPic() {
		return mediaPic;
	}

	public void setMediaPic(String mediaPic) {
		this.mediaPic = mediaPic;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}
}
