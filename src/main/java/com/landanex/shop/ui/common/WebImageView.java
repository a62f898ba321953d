/*
 * Loads pictures through the shared ImageLoader with square corners (radius 0), memory and disk
 * caching, and a default drawable shown while loading. Each displayImage call clones the base
 * options with the given default and shows that default at once.
 */
package com.landanex.shop.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.headline.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class WebImageView extends ImageView {
	DisplayImageOptions options;

	public WebImageView(Context context) {
		super(context);
		this.context = context;
		initOptions();
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initOptions();
	}

	String tag = "WebImageView";

	public void initOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.default_pic_bg);
		builder.showImageForEmptyUri(R.drawable.default_pic_bg);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(false);
		builder.displayer(new RoundedBitmapDisplayer(0));
		options = builder.build();
	}
	public void displayImage(String url, int defaultResourceId) {
		options = new DisplayImageOptions.Builder().cloneFrom(options)
				.showImageOnLoading(defaultResourceId).showImageForEmptyUri(defaultResourceId).build();
		this.setImageResource(defaultResourceId);
		// Loading is skipped only when StringUtils.isNotEmpty holds and the URL ends in "null".
		// Other URLs go to the loader, whose empty-URI image is the same default.
		if (StringUtils.isNotEmpty(url) && url.endsWith("null")) {
			this.setImageResource(defaultResourceId);
			return;
		}
		// url records only URLs actually handed to the loader.
		this.url = url;
		ImageLoader.getInstance().displayImage(url, this, options);
	}

	Context context;

	public void displayDefault(String url) {
		displayImage(url, R.drawable.default_pic_bg);
	}

	private String url;
}
