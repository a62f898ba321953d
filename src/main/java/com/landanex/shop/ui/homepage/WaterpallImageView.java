/*
 * ImageView that loads remote images through Universal Image Loader with a placeholder. Both
 * constructors build default options: a placeholder while loading or for an empty URI, memory and
 * disk caching, RGB_565 bitmaps and no EXIF handling. displayImage shows the placeholder right
 * away, then hands the URL to the loader with this view as both target and listener. All four
 * listener callbacks are empty.
 */
package com.landanex.shop.ui.homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WaterpallImageView extends ImageView implements ImageLoadingListener {
    String tag="WaterpallImageView";
    private String imageUrl;
    DisplayImageOptions displayOptions;
    Context context;

    public WaterpallImageView(Context context, AttributeSet attrs) {
        // Passes defStyle 0, so no default style attribute is applied.
        super(context, attrs, 0);
        this.context=context;
        buildDisplayOptions();
    }

    public WaterpallImageView(Context context) {
        super(context);
        this.context=context;
        buildDisplayOptions();
    }
    public void buildDisplayOptions() {
        // 默认占位图的显示配置
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.default_pic_bg);
        builder.showImageForEmptyUri(R.drawable.default_pic_bg);
        builder.cacheInMemory(true);

        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheOnDisk(true);
        // EXIF orientation in the image is not applied.
        builder.considerExifParams(false);

        displayOptions = builder.build();
    }
    public void displayImage(String url, int defaultImageResId) {
        // Replaces the view's options, so later loads from this view keep the last
        // placeholder passed.
        displayOptions = new DisplayImageOptions.Builder().cloneFrom(displayOptions)
                .showImageOnLoading(defaultImageResId).showImageForEmptyUri(defaultImageResId).build();
        // Shows the placeholder at once, so an image recycled from a previous URL is not visible
        // while the new one loads.
        setImageResource(defaultImageResId);
        this.imageUrl = url;
        // This view is both the display target and the listener for the load.
        ImageLoader.getInstance().displayImage(url, this, displayOptions, this);
    }



    /**
     * 使用默认占位图加载图片
     */
    public void displayImage(String url) {
        // Uses the same default placeholder as buildDisplayOptions.
        displayImage(url, R.drawable.default_pic_bg);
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

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
