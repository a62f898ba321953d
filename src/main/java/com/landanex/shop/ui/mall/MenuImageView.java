package com.landanex.shop.ui.mall;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.landanex.headline.common.SKGHeadlineApplication;

/**
 * An ImageView that loads a remote image into itself. It uses the application's display options
 * and registers itself as the loading listener.
 */
public class MenuImageView extends ImageView implements com.f.a.b.f.a_2 {
	com.f.a.b.c_2 imageLoader;
	private String imageUrl;
	Context context;
	String logTag = "WebImageView";

	public MenuImageView(Context context) {
		super(context);
		this.context = context;
		initImageLoader();
	}

	public MenuImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initImageLoader();
	}

	public void initImageLoader() {
		imageLoader = SKGHeadlineApplication.getInstance().getDisplayOptions();
	}

	public void setHighlight(boolean isPressed) {
	}

	/**
	 * The default resource is applied to the options before every load, so each call shows its own
	 * placeholder.
	 */
	public void loadImage(String url, int defaultResId) {
		imageLoader.a(defaultResId);
		imageLoader.b(defaultResId);
		imageUrl = url;
		com.f.a.b.d_2.a().a(imageUrl, this, imageLoader, this);

	}

	/**
	 * The loading callbacks are left empty.
	 */
	@Override
	public void a(String arg0, View arg1) {

	}

	@Override
	public void a(String imageUri, View arg1, Bitmap arg2) {
	}

	@Override
	public void a(String arg0, View arg1, com.f.a.b.a.b_2 arg2) {

	}

	@Override
	public void b(String arg0, View arg1) {

	}
}
