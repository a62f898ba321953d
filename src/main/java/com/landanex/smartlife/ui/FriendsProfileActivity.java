/*
 * Friend profile screen that inflates its layout and finds the non-scrolling grid view; onClick
 * has no cases, so clicks routed to it do nothing.
 */
package com.landanex.smartlife.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.shop.ui.common.NoScrollGridView;

public class FriendsProfileActivity extends Activity implements View.OnClickListener {
	NoScrollGridView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_smart_friend_profile);
		initViews();
	}

	void initViews() {
		gridView = (NoScrollGridView)findViewById(R.id.gridview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}
}
