package com.landanex.headline.bean.daren;

import com.landanex.headline.bean.MeLevelView;
import com.landanex.headline.bean.personalcenter.BbsTopicSupportView;
import com.landanex.headline.bean.topic.BbsPostsImgTbl;
import com.landanex.headline.bean.topic.BbsPostsTabTbl;

import java.io.Serializable;
import java.util.List;

/**
 * A topic (article, image post or video post) with its author, counts, images, tags and the member's praise, favorite and follow state.
 */
public class BbsTopicView implements Serializable {
	private String id;
	private String subject;
	private String content;
	private String img;
	private String hasImg;
	private String imgModel;
	private int imgCount;
	private boolean hasVideo;
	private String cateKey;
	private String forumName;
	private String dataType;
	private String createTime;
	private String lastReplyTime;
	private String recomTime;
	private String city;
	private String author;
	private String pageLink;
	private String checkStatus;
	private String isCommunity;
	private String isTop;
	private String isPerfect;
	private String tagType;
	private String tagImg;
	private String meId;
	private String nickname;
	private String profile;
	private String publicName;
	private MeLevelView meLevelView;
	private boolean weMedia;
	private boolean visit;
	private String isRel;
	private String isSupport;
	private String isFavorite;
	private int viewCount;
	private int replyCount;
	private int appReplyCount;
	private int supportCount;
	private int favoriteCount;
	private List<BbsPostsImgTbl> appBbsPostsImgViews;
	private List<BbsPostsTabTbl> appBbsPostsTabViews;
	private List<BbsTopicSupportView> appBbsTopicSupportViews;

	public String getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getHasImg() {
		return hasImg;
	}

	public String getImgModel() {
		return imgModel;
	}

	public int getImgCount() {
		return imgCount;
	}

	public boolean getHasVideo() {
		return hasVideo;
	}

	public String getCateKey() {
		return cateKey;
	}

	public String getForumName() {
		return forumName;
	}

	public String getDataType() {
		return dataType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getLastReplyTime() {
		return lastReplyTime;
	}

	public String getRecomTime() {
		return recomTime;
	}

	public String getCity() {
		return city;
	}

	public String getAuthor() {
		return author;
	}

	public String getPageLink() {
		return pageLink;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public String getIsCommunity() {
		return isCommunity;
	}

	public String getIsTop() {
		return isTop;
	}

	public String getIsPerfect() {
		return isPerfect;
	}

	public String getTagType() {
		return tagType;
	}

	public String getTagImg() {
		return tagImg;
	}

	public String getMeId() {
		return meId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProfile() {
		return profile;
	}

	public String getPublicName() {
		return publicName;
	}

	public MeLevelView getMeLevelView() {
		return meLevelView;
	}

	public boolean isWeMedia() {
		return weMedia;
	}

	public boolean isVisit() {
		return visit;
	}

	public String getIsRel() {
		return isRel;
	}

	public String getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(String isSupport) {
		this.isSupport = isSupport;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getViewCount() {
		return viewCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getAppReplyCount() {
		return appReplyCount;
	}

	public void setAppReplyCount(int appReplyCount) {
		this.appReplyCount = appReplyCount;
	}

	public int getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(int supportCount) {
		this.supportCount = supportCount;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public List<BbsPostsImgTbl> getAppBbsPostsImgViews() {
		return appBbsPostsImgViews;
	}

	public List<BbsPostsTabTbl> getAppBbsPostsTabViews() {
		return appBbsPostsTabViews;
	}

	public List<BbsTopicSupportView> getAppBbsTopicSupportViews() {
		return appBbsTopicSupportViews;
	}
}
