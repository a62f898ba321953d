/*
 * A screen that hosts MoreSubscribeFragment in the re_content container under a title bar whose
 * search area opens StrategySearchActivity and whose back area closes the screen.
 */
package com.landanex.headline.ui.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.find.MoreSubscribeFragment;

public class MoreSubscribeActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private LinearLayout backLayout;
    private TextView backText;
    private RelativeLayout searchLayout;
    private ImageView searchImage;
    private RelativeLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_subscribe);
        initViews();

        // The fragment is added only on a fresh create; after a configuration change the
        // fragment manager restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.re_content, new MoreSubscribeFragment()).commit();
        }
    }

    /**
     * Only the search and back layouts get listeners; the other views are looked up and kept as
     * fields.
     */
    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.re_title);
        backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        backText = (TextView) findViewById(R.id.back);
        searchLayout = (RelativeLayout) findViewById(R.id.re_search);
        searchImage = (ImageView) findViewById(R.id.image_search);
        contentLayout = (RelativeLayout) findViewById(R.id.re_content);

        // Opens the search screen on top, leaving this one on the back stack.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MoreSubscribeActivity.this, StrategySearchActivity.class);
                startActivity(intent);
            }
        });

        // Finishing returns to whichever screen started this one.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
