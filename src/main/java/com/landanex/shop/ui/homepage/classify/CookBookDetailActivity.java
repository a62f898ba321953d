/*
 * Shows a recipe detail page with a sticky bar. The ScrollYView reports each vertical offset to
 * onScrollY. Once the offset passes the recorded top of the in-content bar, onScrollY shows a copy
 * pinned at the top instead. onViewClick handles share, collect and back buttons.
 */
package com.landanex.shop.ui.homepage.classify;

import android.os.Bundle;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.shop.component.ScrollYView;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.ui.base.BaseActivity;

/**
 * 菜谱
 */
public class CookBookDetailActivity extends BaseActivity implements ScrollYView.OnScrollYListener{

	private View hoverLayout1;
	private View hoverLayout2;
	/**
	 * Y position of hoverLayout2 inside its parent, read once the window gains focus, after layout
	 * has placed it.
	 */
	private int hoverTop;
	
	private ScrollYView scrollView;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cookbook_detail);

		initViews();
	}
	
	private void initViews(){
		
		hoverLayout1 = findViewById(R.id.hover_layout1);
		hoverLayout2 = findViewById(R.id.hover_layout2);
		scrollView = (ScrollYView) findViewById(R.id.my_scroll_view);
		scrollView.setOnScrollYListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Read here because layout is done when the window has focus; before that getTop can
			// still be 0, and every scroll would then show the pinned bar.
			hoverTop = hoverLayout2.getTop();
		}
	}
	
	@Override
	public void onScrollY(int scrollY) {
		// 滚动到悬停位置时显示顶部固定的布局
		if (scrollY >= hoverTop) {
			hoverLayout1.setVisibility(View.VISIBLE);
			hoverLayout2.setVisibility(View.GONE);
		} else {
			hoverLayout1.setVisibility(View.GONE);
			hoverLayout2.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 当点击分享菜谱或收藏菜谱时
	 * @param view
	 */
	public void onViewClick(View view) {

		switch (view.getId()) {
		
		
		case R.id.btn_menu_share:
		case R.id.share_menu_text_view:
			ToastUtils.show("分享菜谱");
			break;
		case R.id.btn_menu_collect:
		case R.id.collect_menu_text_view:
			ToastUtils.show("收藏菜谱");
			break;
		case R.id.btn_goback:
			finish();
			break;
		default:
			break;
		}
	}
	
}
