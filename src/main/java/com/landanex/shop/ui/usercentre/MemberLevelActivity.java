/*
 * Shows the member's current level, their points and the points still needed for the next level,
 * with a vertical progress bar, a marker arrow and labels for up to six level thresholds. onCreate
 * and autoReload show a loading dialog and send two GET requests, one for the user file and one
 * for the level list. Both are answered by onSuccess, which branches on the URL, and any reply or
 * failure hides the dialog. The user-file reply colours parts of the texts and drives
 * updateProgress, while the level-list reply feeds showLevels.
 */
package com.landanex.shop.ui.usercentre;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.UserFileInfo;
import com.landanex.shop.bean.me.UserLevelAPI;
import com.landanex.shop.bean.me.UserLevelInfo;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.VertalProgressBar;

import java.util.HashMap;
import java.util.List;

public class MemberLevelActivity extends BaseActivity implements IRequest,
		IResponse<Object> {

	TextView titleView;
	TextView levelView;
	TextView nextLevelView;// 距离下一个级别还差
	TextView currentPointView;// 当前积分
	LinearLayout backButtonLayout;
	ImageView rowImage;// 进度的箭头
	VertalProgressBar progressBar;

	/**
	 * Bar maximum; updateProgress counts the bar down from this value, so the bar is full at zero
	 * points and empty above 9999.
	 */
	int maxPoint = 10000;
	/**
	 * levelTexts and levelNameIds share indexes 0 to 5, in the order of the labels found in
	 * initViews.
	 */
	TextView[] levelTexts = new TextView[6];
	int[] levelNameIds = { R.string.level_register, R.string.level_tong,
			R.string.level_yin, R.string.level_jin, R.string.level_baijin,
			R.string.level_zuanshi };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberlevel);
		initViews();
		showProgressDialog("正在加载...");
		loadUserFile();
		loadLevelList();
	}

	private void loadUserFile() {
		VolleyService.<UserFileInfo> newInstance(ApiUrls.USER_FILE)
				.setTypeClass(UserFileInfo.class).setRequest(this)
				.setResponse(this).doGet();
	}

	public void loadLevelList() { // 会员级别列表
		VolleyService.<UserLevelInfo> newInstance(ApiUrls.MEMBER_LEVELS)
				.setTypeClass(UserLevelInfo.class).setRequest(this)
				.setResponse(this).doGet();
	}

	private void initViews() {
		currentPointView = (TextView) findViewById(R.id.text_currentPoint);
		levelView = (TextView) findViewById(R.id.text_level);
		nextLevelView = (TextView) findViewById(R.id.text_cha);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("会员等级");

		backButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		backButtonLayout.setOnClickListener(this);

		rowImage = (ImageView) findViewById(R.id.image_row);
		progressBar = (VertalProgressBar) findViewById(R.id.progress);

		levelTexts[0] = (TextView) findViewById(R.id.text_zhuce);
		levelTexts[1] = (TextView) findViewById(R.id.text_tong);
		levelTexts[2] = (TextView) findViewById(R.id.text_yin);
		levelTexts[3] = (TextView) findViewById(R.id.text_jin);
		levelTexts[4] = (TextView) findViewById(R.id.text_baijin);
		levelTexts[5] = (TextView) findViewById(R.id.text_zuanshi);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;
		}
	}

	/**
	 * Maps points onto the bands 1-999, 1000-2999, 3000-5999 and 6000-9999. In each band the arrow
	 * moves up to 30 dp down from a top margin of 49, 105, 160 or 216 dp, and in the upper three
	 * bands the bar falls by up to 1162 below that band's base.
	 */
	public void updateProgress(int point) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rowImage
				.getLayoutParams();
		if (point <= 0) {
			rowImage.setVisibility(View.GONE);
			progressBar.setProgress(maxPoint);
		} else if (point <= 999) {
			// Example: 500 points give progress 10000 - 2209 - 500 = 7291 and a margin of 500 /
			// 1000 * 30 + 49 = 64 dp.
			progressBar.setProgress(maxPoint - 2209 - point);
			layoutParams.topMargin = DensityUtils.dip2px(this, point / 1000.0f * 30
					+ 49);
			rowImage.postInvalidate();
		} else if (point <= 2999) { // 1000-2999
			// Example: 2000 points give (2000 - 999) / 2000 * 1162 = 581 after truncation, so the
			// progress is 10000 - 4338 - 581 = 5081 and the margin is about 120 dp.
			progressBar.setProgress(maxPoint - 4338
					- (int) ((point - 999) / 2000.0f * 1162));
			layoutParams.topMargin = DensityUtils.dip2px(this,
					(point - 999) / 2000.0f * 30 + 105);
		} else if (point <= 5999) {
			progressBar.setProgress(maxPoint - 6428
					- (int) ((point - 2999) / 3000.0f * 1162));
			layoutParams.topMargin = DensityUtils.dip2px(this,
					(point - 2999) / 3000.0f * 30 + 160);
		} else if (point <= 9999) {
			progressBar.setProgress(maxPoint - 8600
					- (int) ((point - 5999) / 4000.0f * 1162));
			layoutParams.topMargin = DensityUtils.dip2px(this,
					(point - 5999) / 4000.0f * 30 + 216);
		} else {
			progressBar.setProgress(0);
			rowImage.setVisibility(View.GONE);
		}
	}

	public void showLevels(List<UserLevelAPI> upgList) {
		// 0:注册,1:铜,2:银,3:金,4:白金,5:钻石
		if (upgList.size() == levelTexts.length
				|| upgList.size() < levelTexts.length) {
			setLevelTexts(upgList); // 从后台设置的level个数
		}
	}

	public void setLevelTexts(List<UserLevelAPI> upgList) {
		// The first entry fills the register label with its own upper bound. The last index gets
		// the top-level text with the previous entry's upper bound, and the others use their own
		// range. Example: four entries fill labels 0 to 3, and label 3 shows the top-level name
		// with entry 2's upgLte.
		for (int i = 0; i < upgList.size(); i++) {
			if (i == 0) {
				levelTexts[i].setText(String.format(
						getString(levelNameIds[0]), upgList.get(i).getUpgLte()));
			} else if (i == (upgList.size() - 1)) {
				levelTexts[i].setText(String
						.format(getString(levelNameIds[5]), upgList.get(i - 1)
								.getUpgLte()));
			} else {
				levelTexts[i].setText(String.format(
						getString(levelNameIds[i]), upgList.get(i).getUpgGte(),
						upgList.get(i).getUpgLte()));
			}
		}
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	@Override
	public void onSuccess(String url, String tag, Object object) {
		hideProgressDialog();
		if (url.equals(ApiUrls.USER_FILE)) {
			if (StringUtils.isNotEmpty(object)) {
				UserFileInfo info = (UserFileInfo) object;
				if (info != null) {
					if (StringUtils.isNotEmpty(info.getStatusCode())) {
						// Only a reply with status code "200" updates the screen.
						if (info.getStatusCode().equals("200")) {
							levelView.setText(info.getCurLevelName()); // 现在等级
							String tempStr = info.getMemberView()
									.getMeEntityView().getUpgCount()
									.toString(); // 现在等级的积分
							String tempPoint = getString(
									R.string.level_current, tempStr);

							SpannableString levelString = new SpannableString(
									tempPoint);
							ForegroundColorSpan levelColorSpan = new ForegroundColorSpan(
									getResources().getColor(R.color.red));
							// The span starts at the first match of the points text and runs one
							// character past it. Example: "1200" found at index 5 gives a span
							// from 5 to 10, colouring the four digits and the character after
							// them.
							int levelStart = tempPoint.indexOf(tempStr);
							int levelEnd = tempPoint.indexOf(tempStr)
									+ tempStr.length() + 1;
							levelString.setSpan(levelColorSpan, levelStart,
									levelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							currentPointView.setText(levelString);
							final String nextPoint = String.format(
									getString(R.string.level_count),
									info.getNextLevelUpgCount(),
									info.getNextLevelName().toString());
							String lastNumber = info.getNextLevelUpgCount()
									.toString();
							String nextLevelName = info.getNextLevelName();
							SpannableString nextLevelString = new SpannableString(
									nextPoint);
							ForegroundColorSpan nextLevelColorSpan = new ForegroundColorSpan(
									getResources().getColor(R.color.red));
							// The count is coloured like the points, up to one character beyond
							// its digits, while the next level name gets a span of exactly its own
							// length.
							int nextLevelStart = nextPoint.indexOf(lastNumber);
							int nextLevelEnd = nextPoint.indexOf(lastNumber)
									+ lastNumber.length() + 1;
							nextLevelString.setSpan(nextLevelColorSpan,
									nextLevelStart, nextLevelEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// 第二个字符串（下一等级名）的颜色设置
							nextLevelString.setSpan(new ForegroundColorSpan(
									getResources().getColor(R.color.red)),
									nextPoint.indexOf(nextLevelName), nextPoint
											.indexOf(nextLevelName)
											+ nextLevelName.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							nextLevelView.setText(nextLevelString);
							// The maximum is set before updateProgress runs, so the values it
							// computes fall on the bar's scale.
							progressBar.setMax(maxPoint);
							updateProgress(info.getMemberView()
									.getMeEntityView().getUpgCount()
									.intValue());
						}
					}
				}
			}
		} else if (url.equals(ApiUrls.MEMBER_LEVELS)) {
			if (StringUtils.isNotEmpty(object)) {
				UserLevelInfo info = (UserLevelInfo) object;
				if (info != null) {
					if (StringUtils.isNotEmpty(info.getStatusCode())) {
						if (info.getStatusCode().equals("200")) {
							List<UserLevelAPI> meLevelViews = info
									.getMeLevelViews();
							// An empty level list leaves the labels as they were.
							if (!meLevelViews.isEmpty()) {
								showLevels(meLevelViews);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onFailure(String url, int requestCode, String msg) {
		hideProgressDialog();
	}

	@Override
	public HashMap<String, String> getParams(String url) {
		// Both requests send only the stored sid; other URLs get null.
		final String sid = PrefsHelper.getInstance(this).getString("sid");
		if (url.equals(ApiUrls.USER_FILE)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sid", sid);
			return params;
		} else if (url.equals(ApiUrls.MEMBER_LEVELS)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sid", sid);
			return params;
		}
		return null;
	}
	
	@Override
	protected boolean autoReload() {
		// Repeats the loading sequence of onCreate.
		showProgressDialog("正在加载...");
		loadUserFile();
		loadLevelList();
		return true;
	}
}
