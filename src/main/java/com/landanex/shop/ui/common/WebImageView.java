package com.landanex.shop.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.headline.utils.StringUtils;

/**
 * Uses the loader with displayer 0; same default drawable for loading and failure.
 */
public class WebImageView extends ImageView {
	com.f.a.b.c_2 options;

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
		com.f.a.b.c_2.a_2 builder = new com.f.a.b.c_2.a_2();
		builder.b(R.drawable.default_pic_bg);
		builder.c(R.drawable.default_pic_bg);
		builder.a(true);
		builder.b(true);
		builder.c(false);
		builder.a(new com.f.a.b.c.c_2(0));
		options = builder.a();
	}
	public void displayImage(String url, int defaultResourceId) {
		options.a(defaultResourceId);
		options.b(defaultResourceId);
		this.setImageResource(defaultResourceId);
		// Only non-empty URLs ending in "null" are skipped; an empty or null URL is still passed
		// to the loader.
		if (StringUtils.isNotEmpty(url) && url.endsWith("null")) {
			this.setImageResource(defaultResourceId);
			return;
		}
		this.url = url;
		com.f.a.b.d_2.a().a(url, this, options);
	}

	Context context;

	public void displayDefault(String url) {
		displayImage(url, R.drawable.default_pic_bg);
	}

	private String url;
}
