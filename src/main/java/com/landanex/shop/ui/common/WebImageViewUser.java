/*
 * Same loading path as WebImageView, but rounds pictures with a 200-pixel corner radius. It uses
 * memory and disk caching and a default drawable as placeholder and empty-URI image.
 */
package com.landanex.shop.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.landanex.headline.utils.StringUtils;

public class WebImageViewUser extends ImageView {
	DisplayImageOptions options;

	public WebImageViewUser(Context context) {
		super(context);
		this.context = context;
		initOptions();
	}

	public WebImageViewUser(Context context, AttributeSet attrs) {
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
		builder.displayer(new RoundedBitmapDisplayer(200));
		options = builder.build();
	}

	public void displayImage(String url, int defaultResourceId) {
		// The base options are cloned so the caller's default replaces the placeholder and
		// empty-URI image for this load and later ones.
		options = new DisplayImageOptions.Builder().cloneFrom(options)
				.showImageOnLoading(defaultResourceId).showImageForEmptyUri(defaultResourceId).build();
		this.setImageResource(defaultResourceId);
		// A non-empty URL ending in "null" keeps the default set just above and skips the loader;
		// other URLs are loaded.
		if (StringUtils.isNotEmpty(url) && url.endsWith("null")) {
			this.setImageResource(defaultResourceId);
			return;
		}
		this.url = url;
		ImageLoader.getInstance().displayImage(url, this, options);
	}

	Context context;

	private String url;
}
