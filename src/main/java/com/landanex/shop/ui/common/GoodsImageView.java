/*
 * Loads product images through the shared ImageLoader with a placeholder, memory and disk caching
 * and RGB_565 bitmaps, and registers itself as the loading listener. When a network image
 * finishes, the view resizes its own layout params to the screen width and picks a scale type from
 * the bitmap's orientation. Local images are only centred inside. The context must be an Activity
 * for the screen width lookup.
 */
package com.landanex.shop.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.landanex.headline.utils.DensityUtils;

public class GoodsImageView extends ImageView implements
		ImageLoadingListener {
	DisplayImageOptions options;
	Bitmap bitmap;

	public GoodsImageView(Context context) {
		super(context);
		this.context = context;
		initOptions();
	}

	public GoodsImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initOptions();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		if (loadedImage != null) {
			// 让ImageView完整显示图片
			if (!imageUri.startsWith("http")) {
				this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				return;
			}
			if (this.getLayoutParams() != null) {
				int measuredWidth = DensityUtils.getScreenWidth((Activity) context);
				// Height is computed before width is overwritten, since it divides by the old
				// width, which keeps the layout's aspect ratio; for example width 360 and height
				// 240 on a 1080-pixel screen become height 720 and width 1080.
				this.getLayoutParams().height = this.getLayoutParams().height
						* measuredWidth / this.getLayoutParams().width;
				this.getLayoutParams().width = measuredWidth;
				// Landscape bitmaps fit whole within the view; portrait or square ones fill it and
				// are cropped.
				if (loadedImage.getWidth() > loadedImage.getHeight()) {
					this.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					this.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

			}
		}
	}

	String tag = "GoodsImageView";

	public void initOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.waterfall_deflaut_goods);
		builder.showImageForEmptyUri(R.drawable.waterfall_deflaut_goods);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(false);
		// RGB_565 uses two bytes per pixel instead of four and keeps no alpha channel.
		builder.bitmapConfig(Config.RGB_565);
		options = builder.build();
	}

	/**
	 * Sets the default as placeholder and empty-url image on the view's options before each load,
	 * then passes this view as listener.
	 */
	public void displayImage(String url, int defaultResourceId) {
		options = new DisplayImageOptions.Builder().cloneFrom(options)
				.showImageOnLoading(defaultResourceId).showImageForEmptyUri(defaultResourceId).build();
		this.setImageResource(defaultResourceId);
		imageUrl = url;
		ImageLoader.getInstance().displayImage(url, this, options, this);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Keeps the last bitmap set, whether by the loader or a caller, before handing it to
		// ImageView.
		bitmap = bm;
		super.setImageBitmap(bitmap);
	}

	Context context;

	public void displayDefault(String url) {
		displayImage(url, R.drawable.waterfall_deflaut_goods);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	private String imageUrl;
}
