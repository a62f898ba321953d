/*
 * Menu screen with two entries, one opening MyNewsActivity and one opening MyCommunityActivity;
 * each click reports the same event name to both MobclickAgent and Analytics. onResume shows the
 * red dot only while the "isRed" preference equals "Y", so the flag is read again each time the
 * screen returns to the foreground.
 */
package com.landanex.headline.ui.personalcenter.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.community.MyCommunityActivity;
import com.landanex.headline.ui.personalcenter.MyNewsActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity {
    TextView titleView;
    ImageView redDot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("我的消息");
        findViewById(R.id.text_article).setOnClickListener(this);
        findViewById(R.id.text_community).setOnClickListener(this);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        redDot = (ImageView) findViewById(R.id.image_red);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            // Starts the screen first and then reports "system_notification_click".
            case R.id.text_article:
                startActivity(new Intent(this, MyNewsActivity.class));
                MobclickAgent.onEvent(this,"system_notification_click");
                Analytics.reportEvent(this,"system_notification_click");

                break;
            // Reports "system_msg_click" before starting the community screen.
            case R.id.text_community:
                MobclickAgent.onEvent(this,"system_msg_click");
                Analytics.reportEvent(this,"system_msg_click");
                startActivity(new Intent(this, MyCommunityActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String state = PrefsHelper.getInstance(this).getString("isRed");
        // Comparing from the literal side means a missing or null preference simply hides the dot.
        if ("Y".equals(state)) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }


}
