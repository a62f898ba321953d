package com.landanex.shop.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.headline.utils.StringUtils;

public class HeadImageView extends ImageView {
	com.f.a.b.c_2 options;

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

	/**
	 * Same default drawable for loading and failure; the displayer built with 200 is the one
	 * difference from the other image views.
	 */
	public void initOptions() {
		com.f.a.b.c_2.a_2 builder = new com.f.a.b.c_2.a_2();
		builder.b(R.drawable.head_default_big);
		builder.c(R.drawable.head_default_big);
		builder.a(true);
		builder.b(false);
		builder.c(false);
		builder.a(new com.f.a.b.c.c_2(200));
		options = builder.a();
	}

	public void displayImage(String url, int defaultResourceId) {
		options.a(defaultResourceId);
		options.b(defaultResourceId);
		this.setImageResource(defaultResourceId);
		// Empty URLs or ones ending in "null" (e.g. a concatenated null path) keep the default
		// image and skip the loader.
		if (StringUtils.isEmpty(url)||url.endsWith("null")) {
			this.setImageResource(defaultResourceId);
			return;
		}
		currentUrl = url;
		com.f.a.b.d_2.a().a(url, this, options);
	}

	Context context;

	public void displayDefault(String url) {
		displayImage(url, R.drawable.head_default_big);

	}

	private String currentUrl;
}
