package com.landanex.headline.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.headline.utils.StringUtils;

/**
 * Loads a URL through the image loader with options built once in initOptions. default_pic_bg is
 * used as the placeholder.
 */
public class WebImageView extends ImageView {

	Context context;
	String logTag = "WebImageView";
	com.d.a.b.c_2 displayOptions;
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
		com.d.a.b.c_2.a_2 builder = new com.d.a.b.c_2.a_2();
		builder.a(R.drawable.default_pic_bg);
		builder.b(R.drawable.default_pic_bg);
		builder.a(true).b(true).d(false);
		builder.a(new com.d.a.b.c.c_2(0));
		displayOptions =builder.a();
	}

	public String getUrl() {
		return url;
	}

	public void loadImage(String url, int defaultImagResId) {
		setImageResource(defaultImagResId);
		// A URL ending in "null" keeps the default image and leaves the stored url unchanged. A
		// null or empty url is still passed to the loader.
		if (StringUtils.isNotEmpty(url) && url.endsWith("null")) {
			setImageResource(defaultImagResId);
		} else {
			this.url = url;
			com.d.a.b.d_2.a().a(url, this, displayOptions);
		}
	}

	public void loadImage(String url) {
		loadImage(url, R.drawable.default_pic_bg);
	}

}
