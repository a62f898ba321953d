package com.landanex.shop.ui.usercentre;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landanex.headline.R;

/**
 * A picked picture shown small, with a button that takes it out again.
 */
public class ImageThumbView extends RelativeLayout {

    /**
     * Hears which picture (by its path) the user took out.
     */
    public interface ImageItemListener {
        void onImageRemoved(String path);
    }

    public ImageView imageView;
    public String path;

    public ImageThumbView(Context context, final ImageItemListener listener, String path, Bitmap bitmap) {
        super(context);
        this.path = path;
        LayoutInflater.from(context).inflate(R.layout.layout_shop_image_thumb, this);
        imageView = (ImageView) findViewById(R.id.thumb_image);
        imageView.setImageBitmap(bitmap);
        findViewById(R.id.thumb_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageRemoved(ImageThumbView.this.path);
            }
        });
    }
}
