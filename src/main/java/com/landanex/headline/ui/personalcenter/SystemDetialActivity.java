/*
 * Shows one detail entry whose name and content arrive as intent extras, under a fixed title, and
 * closes on any click routed to it.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;

public class SystemDetialActivity extends BaseActivity {

    TextView titleText;
    String content;
    String name;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemdetail);
		
		titleText = (TextView)findViewById(R.id.title);
		titleText.setText("详情");
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		// A missing extra gives null, which setText shows as empty.
		content=getIntent().getStringExtra("content");
		name=getIntent().getStringExtra("name");
		
		TextView text_name=(TextView) findViewById(R.id.text_name);
		text_name.setText(name);
		TextView textView=(TextView) findViewById(R.id.text_content);
		textView.setText(content);
	}

	/**
	 * Every click delivered here closes the screen. In this class only the back layout is
	 * registered with this listener.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		finish();
	}
}
