package com.landanex.shop.ui.homepage.booking;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landanex.shop.util.image.ImageLoader2;

/**
 * Once the banner picture has come, the banner takes the screen's width and the picture's
 * proportions.
 */
public class BookingImageCallback implements ImageLoader2.OnLoadListener {
	private final ImageView imageView;
	private final int width;

	public BookingImageCallback(BookingActivity activity, ImageView imageView, int width) {
		this.imageView = imageView;
		this.width = width;
	}

	@Override
	public void onLoad(Bitmap result, Exception e) {
		if (e != null || result == null || result.getWidth() == 0) {
			return;
		}
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, width * result.getHeight() / result.getWidth()));
	}
}
