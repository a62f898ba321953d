package com.landanex.shop.ui.homepage.trial;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.landanex.shop.bean.trial.ActImgView;
import com.landanex.shop.util.image.ImageLoader;

/**
 * A tapped photo of a trial report shows on its own, full screen; a tap closes it.
 */
public class ImageClickListener implements View.OnClickListener {
    private final ActImgView image;

    public ImageClickListener(TrialReportDetailActivity activity, ActImgView image) {
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        showFullScreen(v.getContext(), image.getImgUrl());
    }

    static void showFullScreen(Context context, String url) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
    }
}
