package com.landanex.shop.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.headline.utils.StringUtils;

/**
 * Like WebImageView but with displayer 200.
 */
public class WebImageViewUser extends ImageView {
	com.f.a.b.c_2 options;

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
		com.f.a.b.c_2.a_2 builder = new com.f.a.b.c_2.a_2();
		builder.b(R.drawable.default_pic_bg);
		builder.c(R.drawable.default_pic_bg);
		builder.a(true);
		builder.b(true);
		builder.c(false);
		builder.a(new com.f.a.b.c.c_2(200));
		options = builder.a();
	}

	public void displayImage(String url, int defaultResourceId) {
		options.a(defaultResourceId);
		options.b(defaultResourceId);
		this.setImageResource(defaultResourceId);
		// Non-empty URLs ending in "null" keep the default; empty ones still go to the loader.
		if (StringUtils.isNotEmpty(url) && url.endsWith("null")) {
			this.setImageResource(defaultResourceId);
			return;
		}
		this.url = url;
		com.f.a.b.d_2.a().a(url, this, options);
	}

	Context context;

	private String url;
}
