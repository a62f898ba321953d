/*
 * Shows a category screen: the window is set to pan for the soft keyboard, the layout is inflated,
 * and initViews wires a titled expandable list backed by ClassifyAdapter. Clicks reach onClick
 * through the listener registered on the back-button layout, which closes the screen.
 */
package com.landanex.shop.ui.homepage.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.homepage.classify.ClassifyAdapter;
import com.landanex.shop.ui.base.BaseActivity;

/**
 * 分类
 */
public class ClassifyActivity extends BaseActivity {
	TextView titleView;
	ExpandableListView expandableListView;
	LinearLayout backButtonLayout;
	ClassifyAdapter adapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode keeps the layout size fixed and shifts it, so a focused input stays visible
		// when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_classify);
		initViews();
	}
	
	/********************************** private methods ********************************/
	
	/**
	 * 初始化View
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("分类");
		expandableListView=(ExpandableListView) findViewById(R.id.expandableListView1);
		backButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		backButtonLayout.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The header is added before setAdapter runs, which is the order older list views require
		// for header views.
		View view = inflater.inflate(R.layout.layout_expand_item_foot, null);
		//添加列表头布局
		expandableListView.addHeaderView(view);
		//设置默认不显示扩展分组标志
		expandableListView.setGroupIndicator(null);
		//设置扩展列表无下分割线
		expandableListView.setDivider(null);
		//设置扩展子列无下分割线
		expandableListView.setChildDivider(null);
		adapter = new ClassifyAdapter(this);
		expandableListView.setAdapter(adapter);
		
		// A RegionPickerDialog built with this activity receives each group-expand event from the
		// list.
		expandableListView.setOnGroupExpandListener(new RegionPickerDialog(this));
	}
	/********************************** overrider methods ********************************/
	
	@Override
	public void onClick(View v) {
		// The base class sees the click first; only the back layout is handled here, and any other
		// id falls through.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;
		default:
			break;
		}
	}
	
}
