/*
 * Lets the user book a campaign by entering a mobile number. The activity supplies its own request
 * parameters and handles its own response. A valid number starts a single POST, guarded by the
 * submitting flag. On success it opens BookingResultActivity marked as a success and closes
 * itself; on failure it shows the error hint and allows another try.
 */
package com.landanex.shop.ui.homepage.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.booking.AppointDefView;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;

import java.util.HashMap;

/**
 * 预约活动：填写手机号提交预约
 */
public class BookingMobileActivity extends BaseActivity implements IRequest, IResponse<Object> {
	private EditText mobileEdit;
	private AppointDefView appointDef;
	/**
	 * True from the moment a submit starts until either callback runs, so extra taps start no
	 * second request.
	 */
	private boolean submitting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_booking_mobile);
		
		initViews();
	}

	private void initViews() {
		appointDef = (AppointDefView) getIntent().getSerializableExtra("appointDefView");
		// Without the campaign extra the screen closes at once, and the return keeps the views
		// from being touched.
		if(appointDef == null) {
			finish();
			return;
		}
		mobileEdit = (EditText) findViewById(R.id.edt_input_mobile);
		((TextView) findViewById(R.id.title)).setText(R.string.booking);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_name)).setText(getString(R.string.booking_name_desc, appointDef.getName()));
	}
	
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			
			// Validation comes before the submitting check, so an invalid number shows the toast
			// on every tap.
			if(!DensityUtils.isMobileNumber(mobileEdit.getText().toString())) {
				ToastUtils.showRes(R.string.phone_invalid_hint);
				return;
			}
			
			if(submitting) {
				return;
			}
			submitting = true;
			submitBooking();
			
			break;

		default:
			break;
		}
	}
	
	private void submitBooking() {
		showProgressDialog(getString(R.string.submiting));
		VolleyService
		.newInstance(ApiUrls.APPOINT_MOBILE_SUBMIT)
		.setRequest(this)
		.setResponse(this)
		.doPost();
		
	}

	@Override
	public void onSuccess(String tag, String hint, Object result) {
		submitting = false;
		hideProgressDialog();
		
		// The reused intent carries appointDefView forward; the result screen reads it for its
		// image and text.
		Intent intent = getIntent();
		intent.setClass(BookingMobileActivity.this, BookingResultActivity.class);
	    intent.putExtra("resultType", BookingResultActivity.BOOKING_SUCCESS);
		startActivity(intent);
		finish();
	}

	@Override
	public void onFailure(String tag, int errno, String errmsg) {
		
		submitting = false;
		hideProgressDialog();
		
		VolleyHelper.handleErrorHint(errno, errmsg);
	}

	@Override
	public HashMap<String, String> getParams(String tag) {
		
		HashMap<String, String> parmaMap = new HashMap<String, String>();
		parmaMap.put("mobile", mobileEdit.getText().toString());
		parmaMap.put("defId", appointDef.getId());
		// The session id is read from stored preferences under the key "sid".
		parmaMap.put("sid", PrefsHelper.getInstance(getApplicationContext()).getString("sid"));
		return parmaMap;
	}

	@Override
	public void onDestroy() {
		// The keyboard is hidden before super.onDestroy, while mobileEdit is still attached.
		DensityUtils.hideSoftInput(this, mobileEdit);
		super.onDestroy();
	}
}
