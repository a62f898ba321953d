/*
 * Shows a booking summary built from the BookingCommitter passed in the bookingCommitter intent
 * extra, with the service protocol rendered from HTML, and submits it when btn_submit is clicked.
 * The activity is its own request and response: getParams supplies the POST fields, and onSuccess
 * or onFailure each hide the progress dialog shown at submit. On success it opens
 * BookingResultActivity and finishes.
 */
package com.landanex.shop.ui.homepage.booking;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.booking.BookingCommitter;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;

import java.util.HashMap;

/**
 * 确认预约页面
 *
 */
public class BookingConfirmActivity extends BaseActivity implements IRequest, IResponse<Object>{
	
	BookingCommitter committer;
	TextView protocolText;
	TextView nameText;
	TextView phoneText;
	TextView addressText;
	TextView skuText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_booking_confirm);
		this.bindViews();
		showProtocol();
	}

	/**
	 * 描述：绑定TextView，设置相应的内容
	 */
	public void bindViews() {
		// The extra must be present, since every text set below and getParams dereference
		// committer.
		committer = (BookingCommitter) getIntent().getSerializableExtra("bookingCommitter");
		protocolText = (TextView) this.findViewById(R.id.protocol);
		nameText = (TextView) this.findViewById(R.id.name);
		nameText.setText(String.format("姓名：%s", committer.getAddrPerson()));
		phoneText = (TextView) this.findViewById(R.id.phone);
		phoneText.setText(String.format("手机：%s", committer.getAddrMobile()));
		addressText = (TextView) this.findViewById(R.id.address);
		// The prName, ciName, arName and street values are joined with single spaces.
		addressText.setText(String.format("收货地址：%s %s %s %s", committer.getPrName(), committer.getCiName(), committer.getArName(), committer.getAddrStreet()));
		skuText = (TextView) this.findViewById(R.id.goodSku);
		skuText.setText(String.format("预约%s-%s(售价%s元)", committer.getDefName(), committer.getOptNames(), committer.getProductPrice()));		
		((TextView)this.findViewById(R.id.title)).setText(R.string.booking);
		this.findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
	}
	
	/** 显示协议条款 */
	private void showProtocol(){
		// Html.fromHtml turns the markup in the string resource into styled text.
		protocolText.setText(Html.fromHtml(getString(R.string.service_booking_protocol)));
	}
	
	/**
	 * Only btn_submit is handled; any other id does nothing.
	 */
	public void onViewClick(View v){
		switch(v.getId()){
			case R.id.btn_submit:{
					// The dialog stays up until onSuccess or onFailure hides it.
					this.showProgressDialog(this.getString(R.string.submiting));
					VolleyService.newInstance(ApiUrls.bookingCommitUrl)
						.setRequest(this)
						.setResponse(this)
						.doPost();
				}
				break;
		}
	}

	@Override
	public void onSuccess(String tag, String message, Object data) {
		this.hideProgressDialog();
		Intent intent = new Intent(this, BookingResultActivity.class);
		// The result screen receives the same appointDefView that was handed to this activity, and
		// resultType BOOKING_SUCCESS marks a successful submit.
		intent.putExtra("appointDefView", this.getIntent().getSerializableExtra("appointDefView"));
		intent.putExtra("resultType", BookingResultActivity.BOOKING_SUCCESS);
		this.startActivity(intent);
		// Finishing removes the confirm screen, so going back from the result screen skips it.
		finish();
	}

	@Override
	public void onFailure(String tag, int errorCode, String errorMessage) {
		this.hideProgressDialog();
		// The error hint is shown through VolleyHelper, and the screen stays open so the submit
		// can be tried again.
		VolleyHelper.handleErrorHint(errorCode, errorMessage);
	}

	@Override
	public HashMap<String, String> getParams(String requestTag) {
		// requestTag is ignored. Every field comes from committer except sid, which is read from
		// preferences each time the request is built.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("person", committer.getAddrPerson());
		params.put("mobile", committer.getAddrMobile());
		params.put("addr", committer.getAddrStreet());
		
		params.put("email", committer.getEmail());
		params.put("zipcode", committer.getZipcode());
		params.put("prRid", committer.getPrRid());
		params.put("prName", committer.getPrName());
		params.put("ciRid", committer.getCiRid());
		params.put("ciName", committer.getCiName());
		params.put("arRid", committer.getArRid());
		params.put("arName", committer.getArName());
		params.put("optIds", committer.getOptIds());
		params.put("defId", committer.getDefId());
		
		params.put("sid", PrefsHelper.getInstance(this.getApplicationContext()).getString("sid"));
		return params;
	}

}
