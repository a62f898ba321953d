/*
 * Runs the daily sign-in when the screen opens, then shows the user's usable points and a paged
 * history of point changes. checkTodaySign first checks a per-user date saved in preferences. If
 * today is not stored, it fetches this month's check-in records, and it posts a check-in only if
 * the first record is not today. Each branch of that chain ends in reloadData, which fetches user
 * info and page 1 of the history. Every request uses this activity as both request and response
 * handler: getParams builds each body by URL and onSuccess routes each reply by URL.
 */
package com.landanex.shop.ui.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.PointListAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.MePointHiViews;
import com.landanex.shop.bean.PointListInfo;
import com.landanex.shop.bean.UserCheck;
import com.landanex.shop.bean.UserCheckRecord;
import com.landanex.shop.bean.UserFileInfo;
import com.landanex.shop.bean.me.MeEntityView;
import com.landanex.shop.bean.me.MemberView;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.shop.util.ConfigManager;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.util.date.DateUtil;
import com.landanex.shop.network.volley.IDataCache;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RegisterPointActivity extends BaseActivity implements IDataCache, IRequest, IResponse<Object> {
	int loadState;
	LinearLayout explainLayout, pointsLayout, backLayout;
	TextView titleView, totalPointView, pointTimeView, pointReasonView, addPointView, plusPointView, moneyView,
			flyPigView, footerLoadMoreView, loadMoreView;
	ListView pointListView;
	ImageView checkStateView;
	View footerView;
	PointListAdapter pointAdapter;
	UserFileInfo userFileInfo;
	PointListInfo pointListInfo;
	/**
	 * Backing list shared with pointAdapter. onSuccess clears it when page 1 arrives and appends
	 * later pages, then notifies the adapter.
	 */
	List<MePointHiViews> points = new ArrayList<MePointHiViews>();

	int scrollOffset = 0;

	/**
	 * pageSize is sent with every history request and is also the last-page threshold: a reply
	 * shorter than 20 items ends paging. pageNo is the next page to request and starts at 1.
	 */
	int pageSize = 20, pageNo = 1, loadCount = 0;
	/**
	 * Set false once a history page shorter than pageSize arrives.
	 */
	boolean hasMore = true;
	int maxRetry = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register_point);
		initViews();
		checkTodaySign();
	}

	/**
	 * 初始化组件
	 * 
	 */
	private void initViews() {
		moneyView = (TextView) findViewById(R.id.text_money);

		loadMoreView = (TextView) findViewById(R.id.load_more);
		backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		backLayout.setOnClickListener(this);
		flyPigView = (TextView) findViewById(R.id.fly_pig);
		addPointView = (TextView) findViewById(R.id.add_point);
		plusPointView = (TextView) findViewById(R.id.plus_point);
		pointTimeView = (TextView) findViewById(R.id.point_time);
		pointReasonView = (TextView) findViewById(R.id.point_resion);
		explainLayout = (LinearLayout) findViewById(R.id.ll_explains);
		pointsLayout = (LinearLayout) findViewById(R.id.ll_points);
		explainLayout.setOnClickListener(this);
		pointsLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.dush_points));
		totalPointView = (TextView) findViewById(R.id.user_total_piont);
		checkStateView = (ImageView) findViewById(R.id.iv_user_check_state);

		// Both stay hidden until there is something to show: moneyView once a deduction amount is
		// computed, and flyPigView when a check-in succeeds.
		flyPigView.setVisibility(View.GONE);
		moneyView.setVisibility(View.GONE);

		pointListView = (ListView) findViewById(R.id.point_lv);
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = mInflater.inflate(R.layout.item_point_list, null);
		footerLoadMoreView = (TextView) footerView.findViewById(R.id.load_more);
		// Added before setAdapter, as ListView requires for footers on older platform versions.
		// onSuccess changes its load_more text to show whether more pages remain.
		pointListView.addFooterView(footerView);
		pointAdapter = new PointListAdapter(this, points);
		pointListView.setAdapter(pointAdapter);
		pointListView.setOnScrollListener(new PointScrollListener(this));

	}

	/**
	 * Builds the key from the user id: id "u1" gives key "u1_check_time". If the stored value
	 * equals today's yyyyMMdd string, the server is not asked at all. A missing user, an empty id,
	 * an empty value or an older day all fall through to the records request.
	 */
	private void checkTodaySign() {

		// 检查本地是否已签到
		AccountHelper accountHelper = new AccountHelper(getApplicationContext());
		MemberView user = accountHelper.getMember();
		if (user != null) {

			String userId = user.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				// 判断今天是否已签到
				String checkTimeKey = new StringBuilder(userId).append("_check_time").toString();
				String checkTimeString = PrefsHelper.getInstance(this).getString(checkTimeKey);
				if (!TextUtils.isEmpty(checkTimeString)) {
					String dateString = DateUtil.format("yyyyMMdd", new java.util.Date());
					if (checkTimeString.equals(dateString)) {

						if (checkStateView != null) {
							checkStateView.setImageResource(R.drawable.ic_sign_done);
						}
						reloadData();
						return;
					}
				}
			}
		}

		// 查询本月签到记录
		loadCheckInRecords();

	}

	/**
	 * 获取当前用户信息
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void requestUserInfo() {

		// sid comes from getParams. The reply is parsed into UserFileInfo and reaches
		// handleUserInfo through onSuccess.
		VolleyService.newInstance(ApiUrls.USER_INFO).setTypeClass(UserFileInfo.class).setRequest(this).setResponse(this)
				.doGet();

	}

	/**
	 * 获取用户积分列表
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void requestPointList(int pageno) {

		VolleyService.newInstance(ApiUrls.POINT_LIST).setTypeClass(PointListInfo.class).setRequest(this).setResponse(this)
				.doGet();
	}

	public void postCheckIn() {
		// Sent as a POST carrying only sid. The result arrives in handleCheckInResult, or in
		// onFailure on a network error.
		VolleyService.newInstance(ApiUrls.CHECK_IN).setTypeClass(UserCheck.class).setRequest(this).setResponse(this).doPost();
	}

	public void loadCheckInRecords() {
		// Reads the "meCheckInViews" key of the reply as a list of records. getParams sends the
		// current month as yyyyMM in "day".
		VolleyService.newInstance(ApiUrls.CHECK_IN_RECORDS).setJsonKey("meCheckInViews")
				.setTypeToken(new CheckInRecordTypeToken(this)).setRequest(this).setResponse(this).doGet();
	}

	/**
	 * Both links open PointRegisterActivity. Only the explanation link adds "code" = true, so that
	 * screen starts on its explanation tab.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_explains:
			Intent poInt = new Intent(RegisterPointActivity.this, PointRegisterActivity.class);
			poInt.putExtra("code", true);
			this.startActivity(poInt);
			break;
		case R.id.ll_points:
			this.startActivity(new Intent(RegisterPointActivity.this, PointRegisterActivity.class));
			break;
		case R.id.topBackButtonLayout:
			finish();
			break;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void handleCheckInRecords(Object data) {

		com.google.gson.reflect.TypeToken token = new CheckInRecordListType(this);
		Type type = token.getType();
		ArrayList<UserCheckRecord> checkRecords = (ArrayList<UserCheckRecord>) data;
		if (checkRecords != null) {
			if (checkRecords.size() > 0) {
				UserCheckRecord checkRecord = checkRecords.get(0);
				if (checkRecord != null) {
					String dayString = checkRecord.getDay();
					if (!TextUtils.isEmpty(dayString)) {
						String dateString = DateUtil.format("yyyyMMdd", new java.util.Date());
						if (dayString.equals(dateString)) {
							if (checkStateView != null) {
								checkStateView.setImageResource(R.drawable.ic_sign_done);
							}
							saveCheckInDate();
							reloadData();
							return;
						}
					}
				}
			}
		}

		postCheckIn();

	}

	@SuppressWarnings("unchecked")
	private void handleUserInfo(Object data) {
		Float note = 0.0f;
		userFileInfo = (UserFileInfo) data;
		if (userFileInfo != null) {
			String statusCode = userFileInfo.getStatusCode();
			if (StringUtils.isNotEmpty(statusCode)) {
				if (userFileInfo.getStatusCode().equals("200")) {
					MeEntityView meEntityView = userFileInfo.getMemberView().getMeEntityView();
					if (meEntityView != null) {
						int pointUsable = meEntityView.getPointUsable();
						if (moneyView != null) {
							totalPointView.setText(pointUsable + "");
						}
						if (moneyView != null && ConfigManager.getInstance().isLoaded()) {
							// 获取积分抵现配置
							note = ConfigManager.getInstance().getFloat("point_exchange_percent");
							// A rate of zero or less returns early. The point total is already
							// shown, but moneyView stays hidden.
							if (note <= 0)
								return;
							DecimalFormat df = new DecimalFormat("##0.00");
							String deductionString = df.format(pointUsable * note);
							if (TextUtils.isEmpty(deductionString)) {
								deductionString = "--";
							}
							String deductionAmount = getString(R.string.deduction, deductionString);

							SpannableString balanceColor = new SpannableString(deductionAmount);

							ForegroundColorSpan balanceBlod = new ForegroundColorSpan(getResources()
									.getColor(R.color.red));
							// The span starts where the amount first appears in the formatted text
							// and covers its length, so only the number turns red.
							balanceColor.setSpan(balanceBlod, deductionAmount.indexOf(deductionString),
									deductionAmount.indexOf(deductionString) + deductionString.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							moneyView.setVisibility(View.VISIBLE);
							moneyView.setText(balanceColor);
						}
					}

				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void handleCheckInResult(Object data) {
		// Anything other than a non-null reply with status "200" counts as a failure. In both
		// cases reloadData follows, so the points are refreshed.
		UserCheck userCheck = (UserCheck) data;

		if (userCheck != null && StringUtils.isNotEmpty(userCheck.getStatusCode())
				&& userCheck.getStatusCode().equals("200")) {
			if (checkStateView != null) {
				checkStateView.setImageResource(R.drawable.ic_sign_success);
			}

			// Saving before reloading means a later opening on the same day takes the local
			// shortcut in checkTodaySign.
			saveCheckInDate();
			playPopAnimation(flyPigView);
			reloadData();

		} else {
			if (checkStateView != null) {
				checkStateView.setImageResource(R.drawable.ic_sign_fail);
			}
			reloadData();
		}
	}

	/**
	 * Stores today's yyyyMMdd string under the user id plus "_check_time", the same key
	 * checkTodaySign reads. Nothing is stored when there is no member or the id is empty.
	 */
	private void saveCheckInDate() {
		AccountHelper accountHelper = new AccountHelper(getApplicationContext());
		MemberView user = accountHelper.getMember();
		if (user != null) {

			String userId = user.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				// 记录今天的签到日期
				String checkTimeKey = new StringBuilder(userId).append("_check_time").toString();
				String dateString = DateUtil.format("yyyyMMdd", new java.util.Date());
				PrefsHelper.getInstance(this).putString(checkTimeKey, dateString);

			}

		}
	}

	/**
	 * pageNo is reset to 1 before the request, so getParams asks for the first page and onSuccess
	 * replaces the old list instead of appending to it.
	 */
	private void reloadData() {
		requestUserInfo();
		pageNo = 1;
		requestPointList(pageNo);
	}

	@Override
	protected boolean autoReload() {
		checkTodaySign();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public String queryCacheData(String key) {
		// 查询缓存 by key
		return null;
	}

	@Override
	public void onSaveCacheData(String key, String result) {
		// 保存缓存 by key

	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onSuccess(String url, String result, Object data) {
		if (url.equals(ApiUrls.USER_INFO)) {
			handleUserInfo(data);
		} else if (ApiUrls.CHECK_IN.equals(url)) {
			handleCheckInResult(data);
		} else if (ApiUrls.CHECK_IN_RECORDS.equals(url)) {
			handleCheckInRecords(data);

		} else if (url.equals(ApiUrls.POINT_LIST)) {
			pointListInfo = (PointListInfo) data;
			if (pointListInfo != null) {
				if (pointListInfo.getMePointHiViews() != null && !pointListInfo.getMePointHiViews().isEmpty()) {
					if (pageNo == 1) {
						points.clear();
					}
					pageNo = pageNo + 1;
					points.addAll(pointListInfo.getMePointHiViews());

					pointAdapter.notifyDataSetChanged();
					// With a pageSize of 20, a reply of 7 items marks the end and sets hasMore
					// false. Exactly 20 items keep the "load more" footer text.
					if (pointListInfo.getMePointHiViews() != null && pointListInfo.getMePointHiViews().size() < pageSize) {
						footerLoadMoreView.setText("已加载完毕");
						hasMore = false;
					} else {
						footerLoadMoreView.setText("向上加载更多");
					}
				}
			}
		}
	}

	@Override
	public void onFailure(String url, int errorNo, String strMsg) {
		// Only the check-in requests react to failure: the fail icon is shown and data still
		// reloads. Failures of the user info or history requests leave the screen unchanged.
		if (ApiUrls.CHECK_IN.equals(url) || ApiUrls.CHECK_IN_RECORDS.equals(url)) {
			if (checkStateView != null) {
				checkStateView.setImageResource(R.drawable.ic_sign_fail);
			}
			reloadData();
			// 网络错误
		}
	}

	@Override
	public HashMap<String, String> getParams(String url) {
		// Every known URL gets sid from preferences, and the records and history requests add
		// their own fields. Any other URL gets null.
		HashMap<String, String> params = null;
		if (url.equals(ApiUrls.CHECK_IN_RECORDS)) {
			params = new HashMap<String, String>();
			params.put("sid", PrefsHelper.getInstance(this).getString("sid"));
			String monthString = DateUtil.format("yyyyMM", new Date());
			params.put("day", monthString);

		} else if (url.equals(ApiUrls.USER_INFO)) {
			params = new HashMap<String, String>();
			params.put("sid", PrefsHelper.getInstance(this).getString("sid"));

		} else if (url.equals(ApiUrls.POINT_LIST)) {
			params = new HashMap<String, String>();
			params.put("sid", PrefsHelper.getInstance(this).getString("sid"));
			params.put("page", "" + pageNo);
			params.put("pageSize", "" + pageSize);

		} else if (url.equals(ApiUrls.CHECK_IN)) {
			params = new HashMap<String, String>();
			params.put("sid", PrefsHelper.getInstance(this).getString("sid"));
		}
		return params;
	}

	private void playPopAnimation(TextView downImageView) {
		// Scales the view up to 1.2 times around its centre over 150 ms with acceleration. Because
		// fillAfter is false, the view returns to normal size afterwards. The listener receives
		// the view.
		downImageView.setVisibility(View.VISIBLE);
		AnimationSet downAnimationSet = new AnimationSet(true);
		ScaleAnimation volunteerScaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		downAnimationSet.addAnimation(volunteerScaleAnimation);
		downAnimationSet.setDuration(150);
		flyPigView.setVisibility((View.VISIBLE));
		downAnimationSet.setInterpolator(new AccelerateInterpolator());
		downAnimationSet.setFillAfter(false);
		downAnimationSet.setAnimationListener(new PopAnimationListener(this, downImageView));
		downImageView.startAnimation(downAnimationSet);
	}

	// fly the pig
	final void fadeOutFlyPig() {

		AnimationSet downAnimationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		downAnimationSet.addAnimation(alphaAnimation);
		downAnimationSet.setDuration(1000);
		downAnimationSet.setInterpolator(new DecelerateInterpolator());
		downAnimationSet.setFillAfter(true);
		downAnimationSet.setAnimationListener(new FadeOutAnimationListener(this));
		flyPigView.startAnimation(downAnimationSet);
	}

}
