/*
 * Shows the profile form layout, sets its title, and routes the back button through BaseActivity's
 * click handling.
 */
package com.landanex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseActivity;

/**
 * Profile form screen; the back button is wired to onClick, which leaves it to BaseActivity's.
 */
public class ProfileSubmitActivity extends BaseActivity {
	TextView titleView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_smart_profile_submit);
		initViews();
	}

	void initViews() {
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("填写资料");

		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first and this switch adds no cases, so BaseActivity handles every
		// click.
		super.onClick(v);
		switch (v.getId()) {
			default:
				break;
		}
	}
}
