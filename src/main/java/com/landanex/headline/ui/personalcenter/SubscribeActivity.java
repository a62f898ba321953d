/*
 * Hosts the subscription list fragment and reports page start and end, plus resume and pause, to
 * MobclickAgent as the activity resumes and pauses.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.strategy.MySubscribeFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的订阅
 *
 */
public class SubscribeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ll_subscribe_container, new MySubscribeFragment())
                    .commit();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("mysubscrible_enter");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("mysubscrible_enter");
        MobclickAgent.onPause(this);
    }
}
