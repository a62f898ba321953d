/*
 * Device selection screen: it sets the page title and wires the connect, add and back controls to
 * onClick. On connect it shows a searching dialog and opens SportsHistoryActivity.
 */
package com.landanex.smartlife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseActivity;

public class DeviceListActivity extends BaseActivity {
	TextView titleView;
	TextView topRightButton;
	Button connectButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_smart_device_list);
		initViews();
	}

	void initViews() {
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("选择设备");
		connectButton = (Button)findViewById(R.id.device_connect);
		// Clicks are routed to this activity's onClick; BaseActivity's handles the back button, and
		// the add button has no action.
		connectButton.setOnClickListener(this);
		topRightButton = (TextView)findViewById(R.id.topRightButton);
		topRightButton.setBackgroundResource(R.drawable.add_img);
		topRightButton.setOnClickListener(this);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Calling the base handler first keeps BaseActivity's own cases working before this switch
		// adds its own.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.device_connect: {
				// The dialog is shown and the next activity is started at once; nothing here waits
				// for a search result.
				showProgressDialog("正在搜索设备...");
				Intent intent = new Intent(this, SportsHistoryActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
}
