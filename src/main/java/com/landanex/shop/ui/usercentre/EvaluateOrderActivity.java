/*
 * Displays the review entries for one order passed in the intent under "soEntityView". It requests
 * the sale-reviews endpoint and hands the parameters, the parsing and the reply to helper objects
 * that each receive this activity. Activity results go only to the child review view whose tag
 * equals selectedTag, and any touch on the content area hides the soft keyboard.
 */
package com.landanex.shop.ui.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.order.SoEntityView;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;

/***
 * 订单评价
 * 
 */
public class EvaluateOrderActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	Handler handler = new EvaluateOrderHandler(this);
	SoEntityView soEntityView;

	LinearLayout contentLayout;
	int selectedTag;
	boolean hasLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		initViews();
	}

	public void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		contentLayout.setOnTouchListener(this);
		initTitle();
		titleHelper.setRightAction(4);
		titleHelper.setTitle(getString(R.string.evaluate));

		soEntityView = (SoEntityView) getIntent().getSerializableExtra("soEntityView");
		if (soEntityView == null) {
			finish();
		}
		loadReviews();
	}

	private void loadReviews() {
		// Reviews are read from the "saleReviewViews" JSON key and typed through ReviewTypeToken;
		// ReviewRequest supplies the parameters and ReviewResponse handles the reply.
		VolleyService.newInstance(ApiUrls.SALE_REVIEWS).setJsonKey("saleReviewViews").setTypeToken(new ReviewTypeToken(this))
				.setResponse(new ReviewResponse(this)).setRequest(new ReviewRequest(this)).doGet();
	}
	
	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Only successful results are forwarded. Every child is cast to ReviewItemView and its
			// tag is unboxed as an Integer, so each child must be that view with an Integer tag.
			for (int i = 0; i < contentLayout.getChildCount(); i++) {
				if (((Integer) ((ReviewItemView) contentLayout.getChildAt(i)).getTag()).intValue() == selectedTag) {
					if (contentLayout.getChildAt(i) != null) {
						((ReviewItemView) contentLayout.getChildAt(i)).onActivityResult(requestCode, resultCode, data);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKeyboard();
		// Returning false leaves the touch unconsumed, so the layout and its children still handle
		// it after the keyboard is hidden.
		return false;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentLayout.getWindowToken(), 0);
	}
}
