/*
 * Shows the outcome of a booking. The "resultType" extra selects one of three branches: success,
 * failure, or any other value, shown as no booking. The success branch shows an image and the sale
 * start day, builds a description with a tappable rule link in onStart, and turns the button into
 * a share action. The rule and share URLs live in the application-wide extras map and are copied
 * into the saved state and back, so they survive recreation. The back key, the title back button
 * and the non-success button all return to BookingActivity.
 */
package com.landanex.shop.ui.homepage.booking;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.shop.bean.booking.AppointDefView;
import com.landanex.shop.util.image.ImageLoader;
import com.landanex.headline.utils.share.ShareManager;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.homepage.trial.SpokerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 预约结果页
 * 
 */
public class BookingResultActivity extends BaseActivity {
	
	/**
	 * These values match the "resultType" extra that BookingMobileActivity sends.
	 */
	static final int BOOKING_SUCCESS = 0;
	static final int BOOKING_FAILED = 1;
	
	/**
	 * These are the Bundle keys; in the application map the same URLs are stored under
	 * "booking_rule" and "bookingShare".
	 */
	private final String ruleKey = "ruleUrl";
	private final String shareKey = "shareUrl";
	
	/**
	 * 活动信息
	 */
	private AppointDefView appointDef;
	
	/**
	 * 结果类型：0 成功，1 失败，其他为无预约
	 */
	private int resultType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_result);
		
		initTitleBar();
		bindResult();
		
		// Puts the saved URLs back into the application map when the activity is recreated, so the
		// rule link and the share read them at tap time.
		if(savedInstanceState != null){
			SKGHeadlineApplication.getInstance().getExtras().put("booking_rule", savedInstanceState.getString(ruleKey));
			SKGHeadlineApplication.getInstance().getExtras().put("bookingShare", savedInstanceState.getString(shareKey));
		}
	}
	
	/**
	 * Reparses the sale start timestamp and reformats it as month and day. If parsing fails, it
	 * returns an empty string.
	 */
	private String formatSaleDate(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		String dateString = "";
		try {
			date = simpleDateFormat.parse(appointDef.getAppointDefSaleStart());
			simpleDateFormat = new SimpleDateFormat("MM月dd日");
			dateString = simpleDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return dateString;
	}

	/**
	 * 绑定结果显示
	 */
	private void bindResult() {
		// A missing extra is treated as a failed booking.
		resultType = getIntent().getIntExtra("resultType", BOOKING_FAILED);
		appointDef = (AppointDefView) getIntent().getSerializableExtra("appointDefView");
		Button nextActionButton = (Button) findViewById(R.id.btn_next_action);
	
		
		
		TextView descView = (TextView) findViewById(R.id.booking_result_text);
		
		// 预约成功
		if (resultType == BOOKING_SUCCESS) {
			
			descView.setGravity(Gravity.LEFT);
			descView.setText(getString(R.string.booking_success_hint, formatSaleDate()));
			ImageView resultImageView = (ImageView) findViewById(R.id.result_image_view);
			// The campaign image is shown when present, with the product image as the fallback.
			if(TextUtils.isEmpty(appointDef.getAppointImg())) {
				ImageLoader.getDefaultInstance().displayImage(appointDef.getProductImg(), resultImageView);
			}else {
				ImageLoader.getDefaultInstance().displayImage(appointDef.getAppointImg(), resultImageView);
			}
			
			
			nextActionButton.setText(R.string.booking_share_weibo);

		} 
		// 预约失败
		else if (resultType == BOOKING_FAILED){
			descView.setText(R.string.booking_failure_hint);
			nextActionButton.setText(R.string.back_home);

		}else {
			// Any result type other than 0 or 1 shows the no-booking text with the campaign name.
			descView.setText(getString(R.string.no_booking,appointDef.getName()));
			nextActionButton.setText(R.string.back_home);
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The description is rebuilt on every start, and only after a successful booking.
		if (resultType == BOOKING_SUCCESS) {
			bindDescription();
		}
	}
	
	/**
	 * 绑定活动描述
	 */
	private void bindDescription() {
		TextView txtDesc = (TextView)findViewById(R.id.booking_result_desc);
		// LinkMovementMethod is needed for the ClickableSpan below to receive taps.
		txtDesc.setMovementMethod(LinkMovementMethod.getInstance());
		
		String modelName = appointDef.getName();
		String text = String.format(getString(R.string.booking_success_desc), modelName, modelName, modelName);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);

		// Both spans cover the last six characters of the formatted text, so the resource text
		// must end with the six-character link text and be at least that long.
		ssb.setSpan(new ForegroundColorSpan(0xFFCC1111), text.length() - 6, 
				text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ssb.setSpan(new ClickableSpan() { 
			@Override 
			public void onClick(View widget) { 
				Intent intent = new Intent(BookingResultActivity.this, SpokerActivity.class);
				// The rule URL is read from the application map at tap time, not when the span is
				// built.
				intent.putExtra("url", SKGHeadlineApplication.getInstance().getExtras().get("booking_rule"));
				startActivity(intent);
			}
		}, text.length() - 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtDesc.setText(ssb);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ruleKey, SKGHeadlineApplication.getInstance().getExtras().get("booking_rule"));
		outState.putString(shareKey, SKGHeadlineApplication.getInstance().getExtras().get("bookingShare"));
	}

	/**
	 * 初始化头部栏
	 */
	private void initTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.booking);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnToBooking();
			}
		});
	}

	public void onViewClick(View v) {

		switch (v.getId()) {
		// 下一步
		case R.id.btn_next_action:
			// Only success shares; the failure and other cases both end in returnToBooking, since
			// goBackHome delegates to it.
			if (resultType == BOOKING_SUCCESS) {
				shareBooking();
			} else if (resultType == BOOKING_FAILED){
				returnToBooking();
			} else {
				goBackHome();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 分享预约
	 */
	private void shareBooking() {
		// The bundled share drawable is passed only when there is no rule URL; otherwise -1 is
		// passed.
		int drawableResId = R.drawable.ic_free_buy_share;
		if (!TextUtils.isEmpty((CharSequence) SKGHeadlineApplication.getInstance().getExtras().get("booking_rule"))) {
			drawableResId = -1;
		}
		String shareUrl = SKGHeadlineApplication.getInstance().getExtras().get("bookingShare");
		ShareManager.getInstance(getApplicationContext()).share(this, 
				shareUrl,//分享链接
				appointDef.getName(), //分享标题
				buildShareText(appointDef.getName(), shareUrl),//分享内容
				appointDef.getProductImg(),//分享图片
				drawableResId,//默认分享图片
				null, null, null, null);
	}

	private String buildShareText(String name, String shareUrl) {
		
		StringBuilder sb = new StringBuilder();
		// Joins the tag, the name and the share URL with no separators.
		sb.append("#Nova预售#").append(name).append(shareUrl);
		return sb.toString();
	}

	private void goBackHome() {

		returnToBooking();
	}
	
	@Override
	public void onBackPressed() {
		// The back key does not simply finish this screen; it returns to the booking screen
		// instead.
		returnToBooking();
	}
	
	final void returnToBooking() {
		Intent intent = new Intent(this, BookingActivity.class);
		// With CLEAR_TOP, an existing BookingActivity in the task has the activities above it
		// removed, and finish closes this screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
		finish();
	}
}
