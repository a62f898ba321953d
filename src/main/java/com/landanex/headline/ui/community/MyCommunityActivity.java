/*
 * Screen listing the user's community sections with a reminder count. The counts come from the
 * intent extra comm_msg_count when present, otherwise from a GET request that sends the stored
 * sid; either way showMsgNum binds them and stores an isRed flag. Each section row opens
 * MyCommunityMsgListActivity with a type from 0 to 3. The reminder list is opened for result, so a
 * successful return clears the unread badge.
 */
package com.landanex.headline.ui.community;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.community.CommunityMsgNum;
import com.landanex.headline.databinding.ActivityMyCommunityBinding;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MyCommunityActivity extends BaseActivity {

	ActivityMyCommunityBinding binding;
	/**
	 * Last counts shown, kept so onActivityResult can show the total again without a new request.
	 */
	CommunityMsgNum msgNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_my_community);
		initTitleBar();
		loadMsgNum();
	}

	private void loadMsgNum() {
		// Counts passed by the caller skip the network request.
		if (getIntent().hasExtra("comm_msg_count")) {
			msgNum = (CommunityMsgNum) getIntent().getSerializableExtra("comm_msg_count");
			showMsgNum(msgNum);
		} else {
			VolleyService.newInstance("https://api.app.example/ec/bbs/v1/findMyCommunityCounts.htm")
					.setTypeClass(CommunityMsgNum.class)
					.setRequest(new IRequest() {
						@Override
						public HashMap<String, String> getParams(String url) {
							HashMap<String, String> params = new HashMap<>();
							params.put("sid", PrefsHelper.getInstance(MyCommunityActivity.this).getString("sid"));
							return params;
						}
					}).setResponse(new IResponse() {
						@Override
						public void onSuccess(String url, String method, Object response) {
							showResult(url, method, (CommunityMsgNum) response);
						}

						public void showResult(String url, String method, CommunityMsgNum response) {
							// A null response leaves the screen unchanged.
							if (response != null) {
								msgNum = response;
								showMsgNum(response);
							}
						}

						@Override
						public void onFailure(String url, int errorNo, String strMsg) {
							VolleyHelper.handleErrorHint(errorNo, strMsg);
						}
					}).doGet();
		}
	}

	private void showMsgNum(CommunityMsgNum response) {
		binding.setMsgNum(response);
		// Unread reminders show as a badge with the unread number and isRed Y; with none unread,
		// the total shows on a transparent background and isRed N. Example: 3 unread shows "3" on
		// the badge; 0 unread with 12 total shows "12".
		if (response.getRemindCountUncheck() > 0) {
			binding.remindCountText.setText(String.valueOf(response.getRemindCountUncheck()));
			binding.remindCountText.setBackgroundResource(R.drawable.icon_num_msg);
			PrefsHelper.getInstance(this).putString("isRed", "Y");
		} else {
			binding.remindCountText.setText(String.valueOf(response.getRemindCount()));
			binding.remindCountText.setBackgroundResource(R.color.transparent);
			PrefsHelper.getInstance(this).putString("isRed", "N");
		}
	}

	private void initTitleBar() {
		((TextView) binding.rootView.findViewById(R.id.title)).setText(R.string.my_community);
		binding.rootView.findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
	}

	public void onViewClick(View v) {
		// 我的提醒
		switch (v.getId()) {
		case R.id.rl_remind:
			// Only the reminder list is opened for result, with request code 100, which
			// onActivityResult checks.
			MyCommunityMsgListActivity.startForResult(this, 0, 100);
			break;
		case R.id.rl_topic:
			MyCommunityMsgListActivity.start(this, 1);
			break;
		case R.id.rl_comment:
			MyCommunityMsgListActivity.start(this, 2);
			break;
		case R.id.rl_favorite:
			MyCommunityMsgListActivity.start(this, 3);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are reported to both analytics calls; onPause reports the matching
		// end.
		MobclickAgent.onPageStart("community_mycommunity_enter");
		Analytics.reportPageStart("community_mycommunity_enter");
		MobclickAgent.onResume(this);
		Analytics.reportPageEnter(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("community_mycommunity_enter");
		Analytics.reportPageEnd("community_mycommunity_enter");
		MobclickAgent.onPause(this);
		Analytics.reportPageOut(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list returns RESULT_OK after it has loaded reminders, so the badge gives way to the
		// total and isRed is reset; without earlier counts nothing changes.
		if (requestCode == 100 && resultCode == RESULT_OK && msgNum != null) {
			binding.remindCountText.setText(String.valueOf(msgNum.getRemindCount()));
			binding.remindCountText.setBackgroundResource(R.color.transparent);
			PrefsHelper.getInstance(this).putString("isRed", "N");
		}
	}

}
