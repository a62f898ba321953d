package com.landanex.shop.ui.usercentre.refund;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.util.image.ImageLoader;

/**
 * One picture ("imgUrl") over the whole screen; a tap closes it.
 */
public class ZoomImagePreviewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image_preview);
        ImageView imageView = (ImageView) findViewById(R.id.zoom_image_view);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgUrl"), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
