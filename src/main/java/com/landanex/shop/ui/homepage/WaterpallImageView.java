package com.landanex.shop.ui.homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.landanex.headline.R;

public class WaterpallImageView extends ImageView implements com.f.a.b.f.a_2 {
    String tag="WaterpallImageView";
    private String imageUrl;
    com.f.a.b.c_2 displayOptions;
    Context context;

    public WaterpallImageView(Context context, AttributeSet attrs) {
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
        com.f.a.b.c_2.a_2 builder = new com.f.a.b.c_2.a_2();
        // Same placeholder is used while loading and for an empty url, until displayImage
        // overrides them per call.
        builder.b(R.drawable.default_pic_bg);
        builder.c(R.drawable.default_pic_bg);
        builder.a(true);

        builder.a(Bitmap.Config.RGB_565);
        builder.b(true);
        builder.c(false);

        displayOptions = builder.a();
    }
    public void displayImage(String url, int defaultImageResId) {
        // Changes the shared options object, so later loads from this view keep the last
        // placeholder passed.
        displayOptions.a(defaultImageResId);
        displayOptions.b(defaultImageResId);
        // The placeholder is shown at once so a recycled view never shows the previous image while
        // loading.
        setImageResource(defaultImageResId);
        this.imageUrl = url;
        // This view is both the load target and the listener; the callbacks below are empty.
        com.f.a.b.d_2.a().a(url, this, displayOptions, this);
    }



    /**
     * 使用默认占位图加载图片
     */
    public void displayImage(String url) {
        displayImage(url, R.drawable.default_pic_bg);
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, com.f.a.b.a.b_2 failReason) {
    }

    @Override
    public void b(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }
}
