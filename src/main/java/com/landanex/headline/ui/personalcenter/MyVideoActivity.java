/*
 * Hosts a VideoTopicFragment for the member id in the "memberId" intent extra, placed in the
 * LinearLayout container. Page timing is reported to Umeng under "userinfo_video_enter".
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的视频
 */
public class MyVideoActivity extends BaseActivity {

	/**
	 * Read from the "memberId" extra; it stays null when the extra is missing, and that null is
	 * passed on in the fragment's arguments.
	 */
	private String memberId;
	private LinearLayout container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvideo2);
		container = (LinearLayout) findViewById(R.id.ll_myVideo);
		if(getIntent().getStringExtra("memberId")!=null) {
			memberId = getIntent().getStringExtra("memberId");
			Log.e("memberId",memberId);
		}
		// On recreation the fragment manager restores the earlier fragment, so a new one is built
		// only when there is no saved state.
		if (savedInstanceState == null) {
		VideoTopicFragment videoTopicFragment = new VideoTopicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("memberId", memberId);
		videoTopicFragment.setArguments(bundle);
		// The video fragment is added into the layout container on first creation only.
		getSupportFragmentManager().beginTransaction().add(R.id.ll_myVideo, videoTopicFragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing is started here and ended in onPause.
		MobclickAgent.onPageStart("userinfo_video_enter");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("userinfo_video_enter");
		MobclickAgent.onPause(this);
	}
}
