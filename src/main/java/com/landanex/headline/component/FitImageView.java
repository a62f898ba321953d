/*
 * An ImageView that hands image fetching to its own ImageLoader and can be given a fixed pixel
 * size. Before each load, loadImage registers a new callback built from this view and the URL.
 * setLoadListener only stores a listener in a package-visible field.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landanex.headline.util.ImageLoader;

public class FitImageView extends ImageView {

	private ImageLoader loader = new ImageLoader();

	OnImageLoadListener loadListener;

	int width, height;

	boolean pending = false;

	public FitImageView(Context context) {
		super(context);
	}

	public FitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FitImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Writes the size into the current layout params, so the view must already have layout params
	 * or this throws a NullPointerException.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;

		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
	}

	public void loadImage(final String url, int holder) {
		// A new callback is set before every load, carrying this view and the URL being loaded.
		loader.setLoadCallback(new ImageLoadCallback(this, url));
		loader.loadImage(this, url, holder);
	}

	public void setLoadListener(OnImageLoadListener listener) {
		this.loadListener = listener;
	}

	public static interface OnImageLoadListener {

		void onImageLoaded(String url, int w, int h);
	}
}
