/*
 * Hosts two tabs, a points page and an explanation page, in the R.id.point_fr container and
 * switches between them. A boolean "code" extra picks the first tab: true opens the explanation,
 * while false or absent opens points. Both fragment instances are made once in initViews and
 * reused by every switch in onClick. The selected tab label is drawn red and the other black.
 */
package com.landanex.shop.ui.usercentre;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseFragmentActivity;

public class PointRegisterActivity extends BaseFragmentActivity  {

	LinearLayout pointLayout, explainLayout, backLayout;
	TextView explainTextView, pointTextView, titleView;
	PointFragment pointFragment;
	ExplainFragment explainFragment;
	boolean isExplainSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerpoint);
		initViews();
	}



	/**
	 * 初始化组件
	 * 
	 */
	private void initViews() {
		explainTextView = (TextView) findViewById(R.id.text_explain);
		pointTextView = (TextView) findViewById(R.id.text_point);
		backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.dush_points));

		explainLayout = (LinearLayout) findViewById(R.id.ll_explain);
		pointLayout = (LinearLayout) findViewById(R.id.ll_point);
		explainLayout.setOnClickListener(this);
		pointLayout.setOnClickListener(this);
		// Created once here, so switching tabs back and forth replaces with the same two instances
		// instead of building new fragments on each click.
		pointFragment = new PointFragment();
		explainFragment = new ExplainFragment();
		titleView.setText(getString(R.string.explain));
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// RegisterPointActivity sends true under "code" for its explanation link and sends no
		// extra for its points link, so a missing extra falls back to the points tab.
		boolean isExplain = getIntent().getBooleanExtra("code", false);
		if (isExplain) {
			titleView.setText(getString(R.string.explain));
			explainTextView.setTextColor(getResources().getColor(
					R.color.red));
			// Replace, so that a fragment restored after recreation is not left under the new
			// one; later switches in onClick use replace too.
			transaction.replace(R.id.point_fr, explainFragment);
		} else {
			titleView.setText(getString(R.string.dush_point));
			pointTextView.setTextColor(getResources().getColor(
					R.color.red));
			transaction.replace(R.id.point_fr, pointFragment);
		}

		// Committed inside onCreate, before any instance state has been saved, so a plain commit
		// is allowed at this point.
		transaction.commit();

	}

	public void onClick(View v) {
		// The base class sees the click first. The switch then handles only the two tab layouts
		// and the back layout and ignores any other id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_explain:
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			pointTextView.setTextColor(getResources().getColor(
					R.color.black));
			explainTextView.setTextColor(getResources().getColor(R.color.red));
			titleView.setText(getString(R.string.explain));
			transaction.replace(R.id.point_fr, explainFragment);
			transaction.commit();
			break;
		case R.id.ll_point:
			FragmentTransaction transaction2 = getSupportFragmentManager()
					.beginTransaction();
			explainTextView.setTextColor(getResources().getColor(
					R.color.black));
			pointTextView.setTextColor(getResources().getColor(R.color.red));
			titleView.setText(getString(R.string.dush_point));
			transaction2.replace(R.id.point_fr, pointFragment);
			transaction2.commit();
			break;
		case R.id.topBackButtonLayout:
			finish();
			break;
		}
	}
}
