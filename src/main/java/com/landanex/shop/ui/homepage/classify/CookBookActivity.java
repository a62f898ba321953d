/*
 * Hosts the recipe screen: initViews binds the title bar, a search box and two tab layouts, then
 * puts one CookBookFragment into the fe_cook container. Every click goes through onClick. Back
 * finishes the screen, the top-right layout opens ClassifyActivity, and the search icon passes the
 * trimmed query to SerachResultActivity under the "result" extra. The two tabs swap text colors
 * and icons. The fragment instance is created once and shared by the first transaction and the
 * menu tab, and isAutoRequest answers true to the base class.
 */
package com.landanex.shop.ui.homepage.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.ui.base.BaseFragmentActivity;

/**
 * 菜谱
 */
public class CookBookActivity extends BaseFragmentActivity {

	LinearLayout backButtonLayout;
	TextView titleView;
	TextView rightButton;

	LinearLayout collectLayout;
	LinearLayout menuLayout;
	TextView menuText;
	TextView collectText;
	ImageView menuImage;
	ImageView collectImage;
	ImageView searchImage;
	EditText searchEdit;
	/**
	 * Created once in initViews and reused when the menu tab is pressed, so the container shows
	 * the same instance again rather than a new one.
	 */
	CookBookFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cookbook);
		initViews();
	}

	/********************************** private methods ********************************/

	/**
	 * 初始化View
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("菜谱");
		backButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		backButtonLayout.setOnClickListener(this);
		collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
		menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
		menuText = (TextView) findViewById(R.id.text_menu);
		collectText = (TextView) findViewById(R.id.text_collect);
		menuImage = (ImageView) findViewById(R.id.image_menu);
		collectImage = (ImageView) findViewById(R.id.image_collect);
		searchImage = (ImageView) findViewById(R.id.image_serach);
		searchEdit = (EditText) findViewById(R.id.edit_serach);
		searchImage.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		menuLayout.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.topRightButton);
		// The right button shows a drawable as its background; its click is handled on the
		// enclosing topRightLayout.
		rightButton.setBackgroundResource(R.drawable.skg_fes);
		//默认数据
		fragment = new CookBookFragment();
		findViewById(R.id.topRightLayout).setOnClickListener(this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// 把fragment放入布局中
		transaction.replace(R.id.fe_cook, fragment);
		// commit schedules the replace, so the fragment is attached after onCreate returns rather
		// than during this call.
		transaction.commit();

	}

	/********************************** overrider methods ********************************/

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A transaction is begun on every click, but only the ll_menu branch uses and commits it.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;
		case R.id.topRightLayout:
			startActivity(new Intent(CookBookActivity.this,ClassifyActivity.class));
			break;
		case R.id.image_serach:
			Intent intent = new Intent(CookBookActivity.this,
					SerachResultActivity.class);
			// The extra is filled before the emptiness check; for empty trimmed text a toast asks
			// for input and no activity starts.
			intent.putExtra("result", searchEdit.getText().toString().trim());
			if(StringUtils.isEmpty((Object) searchEdit.getText().toString().trim())){
				Toast.makeText(CookBookActivity.this,"请输入搜索内容", Toast.LENGTH_LONG).show();
			}else{
				startActivity(intent);
			}
			break;
		case R.id.ll_menu:
			// Menu tab becomes selected: gray_6c text and the menu icon, while the collect tab
			// gets gray1 and its plain icon.
			menuText.setTextColor(this.getResources().getColor(
					R.color.gray_6c));
			collectText
					.setTextColor(this.getResources().getColor(R.color.gray1));
			menuImage.setBackgroundResource(R.drawable.skg_menu);
			collectImage.setBackgroundResource(R.drawable.skg_shoucang);
			transaction.replace(R.id.fe_cook, fragment).commit();
			break;
		case R.id.ll_collect:
			// Collect tab swaps colors and icons the other way; no fragment transaction is made,
			// so the container keeps the fragment it already holds.
			menuText.setTextColor(this.getResources().getColor(R.color.gray1));
			collectText.setTextColor(this.getResources().getColor(
					R.color.gray_6c));
			menuImage.setBackgroundResource(R.drawable.skg_menus);
			collectImage.setBackgroundResource(R.drawable.skg_shoucangs);
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}
}
