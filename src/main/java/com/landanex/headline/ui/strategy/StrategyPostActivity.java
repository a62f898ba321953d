/*
 * Screen for writing a strategy post, with a title bar, a white-on-purple publish button and a
 * cover image picked from the gallery. Tapping the add-image area or the cover opens the gallery
 * picker with request code 100. onActivityResult turns the returned content URI into a file path
 * through MediaStore, keeps it in imagePath, loads it into the cover with Glide and hides the
 * add-image area. The StrategyView passed in the launching intent is read after the views are set
 * up.
 */
package com.landanex.headline.ui.strategy;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.strategy.StrategyView;
import com.landanex.headline.ui.base.BaseActivity;

public class StrategyPostActivity extends BaseActivity {

    private StrategyView strategyView;
    private View addImageLayout;
    private ImageView coverImage;
    /**
     * File path of the chosen cover, taken from the MediaStore DATA column.
     */
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_post);
        // initViews must run before bindListeners, because the listeners are attached to
        // coverImage, which initViews looks up.
        initViews();
        bindListeners();
        readIntentExtras();
    }

    private void bindListeners()
    {
        findViewById(R.id.topRightLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.ly_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
    }

    private void pickImage()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 100 is the value onActivityResult checks for.
        startActivityForResult(intent, 100);
    }

    private void readIntentExtras()
    {
        strategyView = (StrategyView) getIntent().getSerializableExtra("StrategyView");
    }

    private void initViews() {
        ((TextView)findViewById(R.id.title)).setText(R.string.write_strategy);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        TextView topRightView = (TextView)findViewById(R.id.topRightButton);
        // Opaque white in ARGB.
        topRightView.setTextColor(0xFFffffff);
        topRightView.setText(R.string.publish);
        topRightView.setTextSize(18.0F);
        topRightView.setPadding(10, 10, 10, 10);
        topRightView.setBackgroundResource(R.color.purple);


        addImageLayout = findViewById(R.id.ly_add_image);
        coverImage = (ImageView)findViewById(R.id.img_cover);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        /**
         * 获得选中图片的路径：
         * 当用户点击相册中的图片或最近使用记录，的时候，Intent的data包含一个Uri类型的对象，
         * 这时我们通过此方法获得此次选中图片的绝对路径：
         */

        if (requestCode == 100 && resultCode == RESULT_OK){
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                // Only URIs that carry an authority, such as content URIs, are resolved through
                // the content resolver.
                if ( !TextUtils.isEmpty(uri.getAuthority())) {

                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    // A null or empty cursor leaves the cover and the add-image prompt unchanged.
                    if (null == cursor || !cursor.moveToFirst()) {
                        return;
                    }
                    // Reads the file path from the first row, shows it as the cover and hides the
                    // add-image prompt in its place.
                    imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    Glide.with(this).load(imagePath).into(coverImage);
                    addImageLayout.setVisibility(View.GONE);

                }

            }
        }

    }
}
