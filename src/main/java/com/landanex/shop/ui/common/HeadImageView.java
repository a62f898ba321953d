/*
 * Shows avatar images rounded with a 200-pixel corner radius, cached in memory only, with a
 * default drawable as fallback. Each displayImage call clones the base options with the given
 * default and shows that default at once. The loader is skipped entirely for an empty URL or one
 * ending in "null".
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

public class HeadImageView extends ImageView {
	DisplayImageOptions options;

	public HeadImageView(Context context) {
		super(context);
		this.context = context;
		initOptions();
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initOptions();
	}

	public void initOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.head_default_big);
		builder.showImageForEmptyUri(R.drawable.head_default_big);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(false);
		builder.considerExifParams(false);
		builder.displayer(new RoundedBitmapDisplayer(200));
		options = builder.build();
	}

	public void displayImage(String url, int defaultResourceId) {
		options = new DisplayImageOptions.Builder().cloneFrom(options)
				.showImageOnLoading(defaultResourceId).showImageForEmptyUri(defaultResourceId).build();
		// The default is set synchronously, so a reused view never keeps showing its previous
		// picture while the new one loads.
		this.setImageResource(defaultResourceId);
		// Empty or "null"-suffixed URLs leave the default image in place and do not update
		// currentUrl.
		if (StringUtils.isEmpty(url)||url.endsWith("null")) {
			this.setImageResource(defaultResourceId);
			return;
		}
		currentUrl = url;
		ImageLoader.getInstance().displayImage(url, this, options);
	}

	Context context;

	public void displayDefault(String url) {
		displayImage(url, R.drawable.head_default_big);

	}

	private String currentUrl;
}
