/*
 * ImageView that loads a URL through its own ImageLoader, shows defaultResId as the default, and
 * hands the loader a fresh FitImageLoadCallback bound to this view and URL before each load. A
 * target width and height and an optional LoadListener are kept in package-visible fields.
 */
package com.landanex.shop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landanex.shop.util.image.ImageLoader;

public class FitImageView extends ImageView {
    int targetWidth;
    int targetHeight;
    LoadListener loadListener;

    public FitImageView(Context context) {
        super(context);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTargetSize(int width,int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    private ImageLoader imageLoader = new ImageLoader();

    boolean loading = false;
    public void loadImage(String url,int defaultResId) {

        // The callback is set before displayImage so that the load which follows is tied to this
        // call's URL.
        imageLoader.setCallback(new FitImageLoadCallback(this, url));

        imageLoader.displayImage(this, url, defaultResId);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Its single method receives the loaded URL with a width and a height.
     */
    public interface LoadListener {
        void onImageLoaded(String url,int width,int height);
    }
}
