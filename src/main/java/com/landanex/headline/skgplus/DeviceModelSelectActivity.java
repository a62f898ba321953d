/*
 * Shows the model picker, which holds one hard-coded model row; tapping it opens
 * DeviceGuideActivity. Like the guide screen, it adds itself to pendingActivities on create, and
 * its back button just finishes.
 */
package com.landanex.headline.skgplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.ui.base.BaseActivity;

/**
 * 机器列表图谱
 */
public class DeviceModelSelectActivity extends BaseActivity {
	TextView smartChooseText;

	LinearLayout contentLayout;

	private RelativeLayout backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_device_model_select);
		SKGHeadlineApplication.pendingActivities.add(this);
		initViews();
	}

	private void initViews() {
		smartChooseText = ViewUtils.findView(this, R.id.tv_smart_choose);
		contentLayout = ViewUtils.findView(this, R.id.layout_content);
		backButton = ViewUtils.findView(this, R.id.back_btn);

		// The empty id only becomes the row's tag; the click handler never reads the tag, so any
		// row leads to the same guide.
		View view = createModelItem("2089破壁机", "");
		contentLayout.addView(view);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Inflates one row, sets its label and tag, and attaches a listener that starts the guide
	 * screen from this activity.
	 */
	public View createModelItem(String name, String id) {
		View view = View.inflate(this, R.layout.layout_device_select_item,null);
		TextView deviceNameTxt = ViewUtils.findView(view, R.id.tv_device_name);
		deviceNameTxt.setText(name);
		view.setTag(id);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent deviceGuideIntent = new Intent(DeviceModelSelectActivity.this, DeviceGuideActivity.class);
				DeviceModelSelectActivity.this.startActivity(deviceGuideIntent);
			}
		});
		return view;
	}
}
