/*
 * Opens a category screen titled from the "categary" intent extra and fills content_frame with one
 * fragment picked by the category key: TopicListFragment2 for "videoMediaer", ModuleFragment for
 * any other key. Both fragments receive the same key and moduleName arguments. The top-left button
 * closes the screen and the top-right button does nothing.
 */
package com.landanex.headline.ui.strategy;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.bean.video.VideoForum;
import com.landanex.headline.callback.TopButtonListener;
import com.landanex.headline.ui.base.BaseFragmentActivity;

/**
 * 攻略 分类
 * 
 */

public class CategaryFirstStageActivity extends BaseFragmentActivity implements TopButtonListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataBindingUtil.setContentView(this, R.layout.activity_categary_firststage);
		setupFragment();
	}

	private void setupFragment() {
		VideoForum categary = (VideoForum) getIntent().getSerializableExtra("categary");

		initTitle();
		titleHelper.setStyle(4);
		titleHelper.setTitle(categary.getName());
		// When a fragment is already in content_frame, such as one restored after recreation,
		// nothing new is added.
		if (getSupportFragmentManager().findFragmentById(R.id.content_frame) != null)
			return;
		// 判断是否是话题
		if (categary.getKey().equals("videoMediaer")) {
			Bundle args = new Bundle();
			args.putString("key", categary.getKey());
			args.putString("moduleName", categary.getName());
			TopicListFragment2 tagFragment = new TopicListFragment2();
			tagFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, tagFragment).commit();
		} else {
			Bundle args = new Bundle();
			args.putString("key", categary.getKey());
			args.putString("moduleName", categary.getName());
			ModuleFragment tagFragment = new ModuleFragment();
			tagFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, tagFragment).commit();
		}
	}

	@Override
	public void OnTopLeftButtonClick(View view) {
		// Closing the activity is the only action of the top-left button.
		finish();
	}

	/**
	 * Right button clicks have no effect on this screen.
	 */
	@Override
	public void OnTopRightButtonClick(View view) {

	}

}
