package com.landanex.headline.bean.strategy;

import java.io.Serializable;

/**
 * One paragraph of a guide: its text and its photos, comma separated.
 */
public class StrategyItemView implements Serializable {
	private String content;
	private String photos;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	/**
	 * Paragraphs are equal by text and photos, so that a page matches its saved draft.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StrategyItemView)) {
			return false;
		}
		StrategyItemView view = (StrategyItemView) o;
		return java.util.Objects.equals(content, view.content) && java.util.Objects.equals(photos, view.photos);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(content, photos);
	}
}
