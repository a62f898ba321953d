package com.landanex.shop.util.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.landanex.headline.common.SKGHeadlineApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows one picture in a view, with a placeholder until it comes, and tells the listener the
 * picture (or why it could not come).
 */
public class ImageLoader2 {

    /** Hears the loaded picture, or the failure (exception not null). */
    public interface OnLoadListener {
        void onLoad(Bitmap result, Exception e);
    }

    private OnLoadListener listener;

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setCallback(OnLoadListener listener) {
        setOnLoadListener(listener);
    }

    public void load(ImageView view, String url, int placeholder) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(SKGHeadlineApplication.getInstance().getDisplayOptions())
                .showImageOnLoading(placeholder).showImageOnFail(placeholder).build();
        view.setImageResource(placeholder);
        ImageLoader.getInstance().displayImage(url, view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                if (listener != null) {
                    listener.onLoad(loadedImage, null);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                if (listener != null) {
                    listener.onLoad(null, new Exception(String.valueOf(failReason.getType())));
                }
            }
        });
    }

    public void display(ImageView view, String url, int placeholder) {
        load(view, url, placeholder);
    }
}
