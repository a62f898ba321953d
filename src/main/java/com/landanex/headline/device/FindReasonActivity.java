/*
 * Shows a static binding-tips screen: onCreate inflates the layout, then initViews sets the shared
 * header's title and makes the header's back area close the screen.
 */
package com.landanex.headline.device;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;

public class FindReasonActivity extends BaseActivity {
    TextView titleView;
    LinearLayout backLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findreason);
		initViews();
	}
	
	private void initViews() {
		//头部
        backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("绑定提示");

        // Back only finishes this activity and returns no result to the caller.
        backLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
