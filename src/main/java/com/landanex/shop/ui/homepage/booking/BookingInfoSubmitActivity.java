/*
 * Collects the form for a booking: option choices, name, phone, email, region and street address.
 * The campaign view arrives in the "appointDefView" extra. onCreate builds the views and a
 * RegionPicker bound to the address field, then loadData shows a progress dialog while it requests
 * the campaign's options and the region list. On submit the input is checked in a fixed order, and
 * if it passes, a BookingCommitter is built and BookingConfirmActivity is opened with it.
 */
package com.landanex.shop.ui.homepage.booking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.shop.adapter.booking.option.OptionAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.booking.AppointDefOption;
import com.landanex.shop.bean.booking.AppointDefView;
import com.landanex.shop.bean.booking.BookingCommitter;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.NoScrollGridView;
import com.landanex.shop.ui.common.RegionPicker;

import java.util.HashMap;
import java.util.List;

public class BookingInfoSubmitActivity extends BaseActivity {

	NoScrollGridView goodsGridView;
	OptionAdapter optAdapter;
	TextView addressView;
	RegionPicker addressPicker;
	EditText nameEdit;
	EditText phoneEdit;
	EditText emailEdit;
	EditText detailAddressEdit;

	// 活动
	AppointDefView appointDef;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_booking_info);

		initViews();
		// The picker is created after initViews because it needs addressView, and before loadData
		// because loadData calls it.
		addressPicker = new RegionPicker(this, addressView, new RegionPicker.OnPickAddressListener() {
			
			@Override
			public void onPickAddress() {
				
			}
		});

		loadData();
	}

	private void initViews() {
		// appointDef must be read here, before loadOptions and buildCommitter use its id.
		appointDef = (AppointDefView) getIntent().getSerializableExtra("appointDefView");
		goodsGridView = (NoScrollGridView) findViewById(R.id.gridView);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.booking));
		optAdapter = new OptionAdapter(this);

		goodsGridView.setAdapter(optAdapter);

		addressView = (TextView) findViewById(R.id.user_address_main);
		addressView.setOnClickListener(this);

		findViewById(R.id.submit).setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.user_name);
		phoneEdit = (EditText) findViewById(R.id.user_phone);
		emailEdit = (EditText) findViewById(R.id.user_email);
		detailAddressEdit = (EditText) findViewById(R.id.user_address_detail);
	}

	private void loadData() {

		showProgressDialog(getString(R.string.loading));
		loadOptions();
		//获取地址列表
		addressPicker.loadAddress("");
	}

	private void loadOptions() {

		// The options are read from the "appointOptViews" JSON key and parsed as a list of
		// AppointDefOption through the TypeToken.
		VolleyService
				.newInstance(ApiUrls.APPOINT_OPTIONS)
				.setJsonKey("appointOptViews")
				.setTypeToken(new TypeToken<List<AppointDefOption>>() {})
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String tag) {
						
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("appointDefId", appointDef.getId());
						return params;
					}
				})
				.setResponse(new IResponse<List<AppointDefOption>>() {

					@Override
					public void onSuccess(String tag, String hint,	List<AppointDefOption> result) {
						
						// The loading dialog shown in loadData is hidden here and on failure.
						hideProgressDialog();
						optAdapter.setData(result);
						optAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String tag, int errno, String errmsg) {
						// On failure only the dialog is closed; the option grid keeps whatever
						// data it had.
						hideProgressDialog();
					}
				})
				.doGet();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:

			if (validateInput()) {
				// Reusing the incoming intent keeps its extras, including appointDefView, for the
				// confirm screen.
				Intent intent = getIntent();
				intent.setClass(BookingInfoSubmitActivity.this, BookingConfirmActivity.class);
				intent.putExtra("bookingCommitter", buildCommitter());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	private BookingCommitter buildCommitter() {
	    BookingCommitter bookingCommitter = new BookingCommitter();
	    bookingCommitter.setDefId(appointDef.getId());
	    bookingCommitter.setDefName(appointDef.getName());
	    bookingCommitter.setProductPrice(appointDef.getProductPrice());
	    bookingCommitter.setExpireTime(appointDef.getAppointDefEndTime());
	    bookingCommitter.setAddrMobile(phoneEdit.getText().toString());
	    bookingCommitter.setAddrPerson(nameEdit.getText().toString());
	    bookingCommitter.setAddrStreet(detailAddressEdit.getText().toString());
	    bookingCommitter.setArName(addressPicker.getAreaName());
	    bookingCommitter.setArRid(addressPicker.getAreaId());
	    bookingCommitter.setCiName(addressPicker.getCityName());
	    bookingCommitter.setCiRid(addressPicker.getCityId());
	    bookingCommitter.setEmail(emailEdit.getText().toString());
	    
	    // The first element of the returned array is stored as the option ids, the second as the
	    // option names.
	    String[] opts = optAdapter.getSelectedOptions();
	    bookingCommitter.setOptIds(opts[0]);
	    bookingCommitter.setOptNames(opts[1]);
	    bookingCommitter.setPrName(addressPicker.getProvinceName());
	    bookingCommitter.setPrRid(addressPicker.getProvinceId());
	    // The zip code is always sent as an empty string.
	    bookingCommitter.setZipcode("");

		return bookingCommitter;
	}

	/**
	 * Stops at the first failing check and shows a toast built from that field's hint. Example:
	 * options chosen and a name entered, but phone "123" fails isMobileNumber, so
	 * phone_invalid_hint is shown and the phone field gets focus. The option and region checks
	 * move no focus.
	 */
	private boolean validateInput() {
		// 选项
		if (!optAdapter.isAllSelected()) {
			ToastUtils.showRes(R.string.booking_opt_hint);
			return false;
		}

		// 姓名
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			// The name check shows the hint as is; the later checks wrap the hint in the
			// input_hint or select_hint template.
			ToastUtils.show(nameEdit.getHint().toString());
			nameEdit.requestFocus();
			return false;

		} else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			ToastUtils.show(getString(R.string.input_hint, phoneEdit.getHint().toString()));
			phoneEdit.requestFocus();
			return false;
		} else if (!DensityUtils.isMobileNumber(phoneEdit.getText().toString())) {
			ToastUtils.showRes(R.string.phone_invalid_hint);
			phoneEdit.requestFocus();
			return false;
		}else if (TextUtils.isEmpty(emailEdit.getText().toString())) {
			ToastUtils.show(getString(R.string.input_hint, emailEdit.getHint().toString()));
			emailEdit.requestFocus();
			return false;
		}

		else if (TextUtils.isEmpty(addressView.getText().toString())) {
			ToastUtils.show(getString(R.string.select_hint, addressView.getHint().toString()));
			return false;
		} else if (TextUtils.isEmpty(detailAddressEdit.getText().toString())) {
			ToastUtils.show(getString(R.string.input_hint, detailAddressEdit.getHint().toString()));
			detailAddressEdit.requestFocus();
			return false;
		}

		return true;
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	/**
	 * Reloading reruns loadData, so the dialog shows again and both the options and the addresses
	 * are requested again.
	 */
	@Override
	protected boolean autoReload() {
		loadData();
		return true;
	}
}
