package com.landanex.shop.util.image;

import android.widget.ImageView;

import com.landanex.headline.common.SKGHeadlineApplication;

/**
 * Shows pictures from their addresses in image views (through Universal Image Loader, with the
 * app's display options).
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * The same loader; the flag (fade in) is not used.
     */
    public static ImageLoader getInstance(boolean fadeIn) {
        return instance;
    }

    public static ImageLoader getDefaultInstance() {
        return instance;
    }

    public void display(String url, ImageView view) {
        displayImage(url, view);
    }

    public void displayImage(String url, ImageView view) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view,
                SKGHeadlineApplication.getInstance().getDisplayOptions());
    }
}
