/*
 * ImageView that loads a remote picture through the shared Universal Image Loader with the
 * application's display options, showing a placeholder until the picture arrives. Once a real
 * bitmap has loaded, the view switches to FIT_CENTER and becomes tappable, opening the picture in
 * a PhotoViewDialog. The started, failed and cancelled callbacks do nothing.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.dialog.PhotoViewDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class RemoteImageView extends ImageView implements ImageLoadingListener {

	Context context;
	DisplayImageOptions displayOptions;
	private String url;
	Bitmap bitmap;

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initOptions();
	}

	public void initOptions() {
		displayOptions = SKGHeadlineApplication.getInstance().getDisplayOptions();
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The placeholder is set before the request, so a reused view drops its previous picture
	 * first; this view is both the display target and the loading listener.
	 */
	public void loadImage(String url, int defaultImagResId) {
		setImageResource(defaultImagResId);
		this.url = url;
		ImageLoader.getInstance().displayImage(url, this, displayOptions, this);
	}

	public void setImageUrl(String url) {
		loadImage(url, R.drawable.waterfall_deflaut_goods);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		super.setImageBitmap(this.bitmap);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap, or that one drawable URI, leaves the view without a click handler;
		// otherwise url is replaced with the URI that was actually loaded.
		if (loadedImage != null && !imageUri.equals("drawable://2130838842")) {
			url = imageUri;
			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageLoader.getInstance().getMemoryCache().get(url);
					// The dialog loads the picture again by url, with its own placeholder.
					PhotoViewDialog dialog = new PhotoViewDialog(context);
					dialog.showImage(url, R.drawable.default_pic_bg);
					dialog.show();
				}
			});
			setScaleType(ScaleType.FIT_CENTER);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
