/*
 * Shows a trial screen with two fragment tabs and a third tab that opens MyfreeUserActivity after
 * LoginCheck.checkLogin passes. The two fragments are created once and kept in a map keyed by tab
 * index. Switching hides the other tabs and shows or adds the chosen one, so each fragment keeps
 * its state.
 */
package com.landanex.shop.ui.homepage.trial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseFragmentActivity;
import com.landanex.shop.util.LoginCheck;

import java.util.HashMap;
import java.util.Map;

public class TrialActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	final String tag = getClass().getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_trial);
		initViews();
	}
	
	TextView tabTrial, tabReport, tabMy;
	
	void initViews() {
		tabTrial=(TextView) findViewById(R.id.text_trial);
		tabReport=(TextView) findViewById(R.id.text_trial_report);
		tabMy=(TextView) findViewById(R.id.text_trial_my);
		tabTrial.setOnClickListener(this);
		tabReport.setOnClickListener(this);
		tabMy.setOnClickListener(this);
		
		initFragments();
		updateTabColors(0);
	}

	/**
	 * Only tabs 0 and 1 are recolored. tabMy keeps its layout color, and any other index changes
	 * nothing.
	 */
	void updateTabColors(int currentTab){
		if(currentTab == 0){
			tabReport.setTextColor(this.getResources().getColor(R.color.gray_6c));
			tabTrial.setTextColor(this.getResources().getColor(R.color.red));
		}else if(currentTab == 1){
			tabReport.setTextColor(this.getResources().getColor(R.color.red));
			tabTrial.setTextColor(this.getResources().getColor(R.color.gray_6c));
		}
	}
	
	/**
	 * Starts at 0, matching the fragment added in initFragments.
	 */
	int currentTab;
	
	Fragment currentFragment;
	
	Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

	/**
	 * Only tab 0 is added at start. Tab 1 is added on its first switch with the tag "1".
	 */
	private void initFragments() {
		Fragment trialTypeFragment = new TrialTypeFragment();
		fragments.put(0, trialTypeFragment);
		Fragment freetrialReportFragment = new FreetrialReportFragment();
		fragments.put(1, freetrialReportFragment);
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
				trialTypeFragment).commit();
		currentFragment = trialTypeFragment;
	}
	
	private void switchTab(int tab) {
		// Colors are updated even when the method then returns early for the tab that is already
		// shown.
		updateTabColors(tab);
		
		if (currentTab == tab && fragments.get(currentTab).isAdded()) {
			return;
		}

		Fragment fragment = fragments.get(tab);

		if (fragment == null) {
			return;
		}
		currentTab = tab;

		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// 隐藏
		for (int key : fragments.keySet()) {
			if (tab != key) {
				if (fragments.get(key).isAdded()) {
					transaction.hide(fragments.get(key));
				}
			}
		}
		// 显示
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.content_frame, fragment, "" + tab);
		}
		transaction.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_trial :
			switchTab(0);
			break;
		case R.id.text_trial_report:
			switchTab(1);
			break;
		case R.id.text_trial_my:
			if(LoginCheck.checkLogin(this)){
				startActivity(new Intent(this, MyfreeUserActivity.class));
			}
			break;
		}
	}
	int pageNumber = 1;
	int pageSize = 10;
	boolean hasPrevious = true;
	boolean hasNext = true;
	boolean loading = false;
	@Override
	protected boolean isAutoRequest() {
		return true;
	}
}
