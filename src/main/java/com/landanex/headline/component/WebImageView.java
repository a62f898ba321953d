/*
 * ImageView that loads a remote picture through Universal Image Loader with its own options: one
 * placeholder both while loading and for an empty URI, caching in memory and on disk, and a
 * zero-radius RoundedBitmapDisplayer.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.headline.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class WebImageView extends ImageView {

	Context context;
	String logTag = "WebImageView";
	DisplayImageOptions displayOptions;
	private String url;

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initOptions();
	}

	public WebImageView(Context context) {
		super(context);
		this.context = context;
		initOptions();
	}

	public void initOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.default_pic_bg);
		builder.showImageForEmptyUri(R.drawable.default_pic_bg);
		builder.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false);
		builder.displayer(new RoundedBitmapDisplayer(0));
		displayOptions =builder.build();
	}

	public String getUrl() {
		return url;
	}

	/**
	 * A URL whose text ends in "null", such as "img/null", is never requested and leaves url
	 * unchanged, so the placeholder stays. Any other URL is stored and handed to the loader, which
	 * shows the configured placeholder until the picture arrives.
	 */
	public void loadImage(String url, int defaultImagResId) {
		setImageResource(defaultImagResId);
		if (StringUtils.isNotEmpty(url) && url.endsWith("null")) {
			setImageResource(defaultImagResId);
		} else {
			this.url = url;
			ImageLoader.getInstance().displayImage(url, this, displayOptions);
		}
	}

	public void setImageUrl(String url) {
		loadImage(url, R.drawable.default_pic_bg);
	}

}
