/*
 * An ImageView that loads its picture from a URL with Universal Image Loader. It starts from the
 * application's shared display options. loadImage derives options that show a given drawable while
 * loading and on failure, then hands the URL to the loader with this view as both target and
 * listener. Its listener callbacks and setHighlight have empty bodies.
 */
package com.landanex.shop.ui.mall;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.landanex.headline.common.SKGHeadlineApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MenuImageView extends ImageView implements ImageLoadingListener {
	/**
	 * Holds display options, not a loader; starts as the application's options and is replaced by
	 * each loadImage call.
	 */
	DisplayImageOptions imageLoader;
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

	public void loadImage(String url, int defaultResId) {
		// The options are cloned from the current field, so one loadImage call's settings carry
		// into the next, and the loading and failure images are overwritten with defaultResId each
		// time.
		imageLoader = new DisplayImageOptions.Builder().cloneFrom(imageLoader)
				.showImageOnLoading(defaultResId).showImageOnFail(defaultResId).build();
		imageUrl = url;
		ImageLoader.getInstance().displayImage(imageUrl, this, imageLoader, this);

	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View arg1, Bitmap arg2) {
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {

	}
}
