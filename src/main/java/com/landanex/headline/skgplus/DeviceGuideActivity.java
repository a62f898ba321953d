/*
 * Shows a setup guide whose device image plays a frame animation while the screen is visible, then
 * leads on to Wi-Fi configuration. onCreate inflates the layout, adds the activity to the
 * application's pendingActivities list and wires the back and next buttons. onResume and onPause
 * start and stop the animation. The next button opens WifiConfigActivity with type 1 and records
 * one analytics event twice.
 */
package com.landanex.headline.skgplus;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.skgplus.wifi.WifiConfigActivity;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

public class DeviceGuideActivity extends BaseActivity {
	/**
	 * Set from the image view's drawable in initViews, which onCreate calls before onResume can
	 * first run.
	 */
	AnimationDrawable animation;
	private RelativeLayout backButton;
	private Button nextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_device_guide);
		SKGHeadlineApplication.pendingActivities.add(this);
		initViews();
	}

	private void initViews() {
		ImageView img = ViewUtils.findView(this, R.id.img_device);
		backButton = ViewUtils.findView(this, R.id.back_btn);
		nextButton = ViewUtils.findView(this, R.id.btn_nextstep);
		// The cast only works if the layout gives img_device an animation drawable; any other
		// drawable throws ClassCastException here.
		animation = (AnimationDrawable) img.getDrawable();
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWifiConfig();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		animation.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the start in onResume, so the frames do not keep running while the screen is
		// hidden.
		animation.stop();
	}

	private void openWifiConfig() {
		Intent intent = new Intent(this, WifiConfigActivity.class);
		// Type 1 is the same value TestActivity's quick-connect button sends, so both routes open
		// the configuration screen the same way.
		intent.putExtra("type", 1);
		startActivity(intent);
		// The same event name goes to MobclickAgent and to Analytics, so each tap is counted by
		// both.
		MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "deviceSelect_pbj");
		Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "deviceSelect_pbj");
	}
}
