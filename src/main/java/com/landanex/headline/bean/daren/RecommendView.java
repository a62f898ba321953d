/*
 * Serializable record for one recommendation entry. Text fields are plain getter/setter pairs,
 * while the flags hasImg, hasVideo and isVisit are stored as strings and read back as booleans.
 * The image field may hold several comma-separated values, of which getImg exposes only the first.
 */
package com.landanex.headline.bean.daren;

import android.text.TextUtils;

import java.io.Serializable;

public class RecommendView implements Serializable {
	private String				id;
	private String				nickName;
	private String				publicName;
	private String				forumName;
	private String				weMedia;
	private String				subscribeOrWeMedia;
	private String				subject;
	private String				summary;
	private String				img;
	private String				isVisit;
	private String				videoLink;
	private String				hasImg;
	private String				hasVideo;

	/**
	 * The accessor names use Nickname while the field is nickName; both the getter and the setter
	 * read and write that same field.
	 */
	public String getNickname() {
		return nickName;
	}

	public void setNickname(String nickName) {
		this.nickName = nickName;
	}

	public String getPublicName() {
		return publicName;
	}

	public void setPublicName(String publicName) {
		this.publicName = publicName;
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public String getWeMedia() {
		return weMedia;
	}

	public void setWeMedia(String weMedia) {
		this.weMedia = weMedia;
	}

	public String getSubscribeOrWeMedia() {
		return subscribeOrWeMedia;
	}

	public void setSubscribeOrWeMedia(String subscribeOrWeMedia) {
		this.subscribeOrWeMedia = subscribeOrWeMedia;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * 推荐明细是否显示图片
	 */
	public boolean hasImg() {
		// Only the exact string Y counts as true; null, a lowercase y or any other value yields
		// false, since TextUtils.equals accepts null.
		return TextUtils.equals("Y", hasImg);
	}

	public void setHasImg(String hasImg) {
		this.hasImg = hasImg;
	}

	public String getImg() {
		// Example: an img of a.jpg,b.jpg gives a.jpg, and a value with no comma comes back whole.
		String[] imgs = this.img.split(",");
		if (imgs.length > 0) {
			return imgs[0];
		} else {
			// Reached when split drops every piece, as for an img of a lone comma, which
			// String.split turns into an empty array; the raw string is then returned.
			return this.img;
		}
	}

	/**
	 * 推荐明细是否显示视频
	 */
	public boolean hasVideo() {
		return TextUtils.equals("Y", hasVideo);
	}

	public void setHasVideo(String hasVideo) {
		this.hasVideo = hasVideo;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getVideoLink() {
		return videoLink;
	}

	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}

	/**
	 * 是否已被阅读
	 */
	public boolean isVisit() {
		return TextUtils.equals("Y", isVisit);
	}

	public void setVisit(String isVisit) {
		this.isVisit = isVisit;
	}

}
