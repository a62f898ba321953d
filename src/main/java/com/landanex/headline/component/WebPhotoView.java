/*
 * Zoomable PhotoView that fills itself through Universal Image Loader and reports the result
 * through BitmapCallback. loadImage first looks the URL up in the loader's memory cache; on a hit
 * it sets the bitmap and calls back at once. On a miss it starts a display task, which calls back
 * with the loaded bitmap or with null on failure. cancelLoad stops the display task bound to this
 * view.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class WebPhotoView extends uk.co.senab.photoview.PhotoView {

	Context context;
	com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

	/**
	 * Memory caching is off for these loads, so a bitmap loaded here is not added to the memory
	 * cache that loadImage checks first; EXIF orientation is applied.
	 */
	public void initOptions() {
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(false).considerExifParams(true).build();
	}

	public void loadImage(String url, final BitmapCallback callback,
			com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener listener) {
		// callback must not be null on either path; the progress listener is passed only to the
		// loader's display task.
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().get(url) != null) {
			setImageBitmap(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().get(url));
			callback.onLoaded(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().get(url), url);
		} else {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, this, displayOptions,
					new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							callback.onLoaded(loadedImage, imageUri);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view,
								com.nostra13.universalimageloader.core.assist.FailReason failReason) {
							// A failure is reported as a null bitmap with the URI, so callers must
							// handle null.
							callback.onLoaded(null, imageUri);
						}
					}, listener);
		}

	}
	
	public void cancelLoad(){
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(WebPhotoView.this);
	}

	public interface BitmapCallback {
		public void onLoaded(Bitmap bitmap, String bitmapPath);
	}

	public WebPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initOptions();
	}

}
