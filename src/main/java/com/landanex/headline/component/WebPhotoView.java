package com.landanex.headline.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class WebPhotoView extends d.a.a.a.b_2 {

	Context context;
	com.d.a.b.c_2 displayOptions;

	public void initOptions() {
		displayOptions = new com.d.a.b.c_2.a_2().b(true)
				.a(false).d(true).a();
	}

	/**
	 * On a cache hit the bitmap is set and the callback runs before returning. Otherwise the
	 * callback runs later, with null on failure. The callback must not be null.
	 */
	public void loadImage(String url, final BitmapCallback callback,
			com.d.a.b.f.b_2 listener) {
		if (com.d.a.b.d_2.a().c().a(url) != null) {
			setImageBitmap(com.d.a.b.d_2.a().c().a(url));
			callback.onLoaded(com.d.a.b.d_2.a().c().a(url), url);
		} else {
			com.d.a.b.d_2.a().a(url, this, displayOptions,
					new com.d.a.b.f.c_2() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							callback.onLoaded(loadedImage, imageUri);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view,
								com.d.a.b.a.b_2 failReason) {
							callback.onLoaded(null, imageUri);
						}
					}, listener);
		}

	}
	
	/**
	 * Cancels any pending load targeting this view.
	 */
	public void cancelLoad(){
		com.d.a.b.d_2.a().a(WebPhotoView.this);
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
