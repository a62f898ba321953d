/*
 * Menu of the two collection kinds. Each row opens MycollectionActivity with a "type" extra of
 * "shiping" or "wenzhang", so one list screen serves both, and the back layout simply finishes
 * this activity.
 */
package com.landanex.headline.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;

public class MyAllCollectActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout shippingLayout;
    private RelativeLayout articleLayout;
    private LinearLayout backLayout;
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myallcollect);
        shippingLayout = (RelativeLayout) findViewById(R.id.re_shiping);
        articleLayout = (RelativeLayout) findViewById(R.id.re_wenzhang);
        backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("我的收藏");
        backLayout.setOnClickListener(this);
        shippingLayout.setOnClickListener(this);
        articleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first, then the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            // Same target class as the other row; only the "type" string value differs.
            case R.id.re_shiping:
                Intent intentShiping = new Intent();
                intentShiping.putExtra("type", "shiping");
                intentShiping.setClass(this, MycollectionActivity.class);
                startActivity(intentShiping);
                break;
            case R.id.re_wenzhang:
                Intent intentWenzhang = new Intent();
                intentWenzhang.putExtra("type", "wenzhang");
                intentWenzhang.setClass(this, MycollectionActivity.class);
                startActivity(intentWenzhang);
                break;
        }
    }
}
