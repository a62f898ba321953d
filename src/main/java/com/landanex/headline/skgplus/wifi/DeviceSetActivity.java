/*
 * Settings screen for the currently selected device: it shows the device's picture, name and
 * member count, and offers unbinding, giving up shared use, sharing, binding and renaming. Which
 * of unbind, give-up and share are visible depends on whether this user only has shared use of the
 * device. Unbind and give-up go through a confirmation dialog and then a DELETE request that, on
 * success, sets a result code and closes the screen. Share, bind and rename open
 * DeviceSetDetailActivity, and onActivityResult refreshes the count, the visibility or the name
 * from the code it gets back, passing that code on to this screen's caller.
 */
package com.landanex.headline.skgplus.wifi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.bean.plus.DeviceUserBean;
import com.landanex.headline.bean.plus.UserDeviceBean;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.dialog.ChoiceDialog.TwoButtonListener;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.skgplus.util.AppHelper;
import com.landanex.headline.skgplus.util.UriUtils;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class DeviceSetActivity extends BaseActivity implements View.OnClickListener {

	private TextView cancelText;
	private TextView cancelShareText;
	private ImageView deviceImage;
	private TextView deviceNameText;
	private ImageView qrCodeImage;
	private TextView userNumText;
	private RelativeLayout shareLayout;
	private RelativeLayout bindLayout;
	private RelativeLayout setNameLayout;
	private LinearLayout backLayout;
	private TextView titleText;

	/**
	 * Cached from device in loadDevice and after a rename; every request URL here is built from
	 * this value rather than from device.
	 */
	private String deviceName;
	/**
	 * True when the device is only shared with this user; drives updateVisibility.
	 */
	private boolean shared;
	private UserDeviceBean device;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_device_set);
		// loadDevice returns true on an empty name, in which case no views are bound and no
		// request is sent, leaving the bare layout. It has to run before initViews, which reads
		// device.
		if (!loadDevice()) {
			initViews();
			updateVisibility();
			loadSharerCount();
		}
	}

	/**
	 * Fetches the device's sharers, parses the body with Gson into DeviceUserBean objects and
	 * shows how many there are.
	 */
	private void loadSharerCount() {
		VolleyService
				.newInstance(
						"https://smart.devicehub.example/api/v1/device/manage/{deviceName}/sharer"
								.replace("{deviceName}",
										UriUtils.encodeUriComponent(deviceName)))
				.setDataParse(false).setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String tag) {
						return new HashMap<String, String>();
					}
				}).setResponse(new IResponse<Object>() {

					@Override
					public void onSuccess(String requestUrl,
							String response, Object t) {
						// A null or empty body leaves the count label untouched.
						if (StringUtils.isNotEmpty((Object) response)) {
							Gson gson = new Gson();
							List<DeviceUserBean> list = gson
									.fromJson(
											response,
											new TypeToken<List<DeviceUserBean>>() {
											}.getType());

							// The label shows the list size plus one, e.g. a list of 2 sharers
							// shows "3" and an empty JSON array shows "1".
							userNumText.setText("" + (list.size() + 1));
						}
					}

					@Override
					public void onFailure(String requestUrl, int errorNo,
							String strMsg) {
						VolleyHelper.handleResponseCode(errorNo, strMsg);
					}
				}).doGet();
	}

	/**
	 * 根据分享状态进行界面更新
	 * 已分享的禁止显示修改设备二维码，未分享的显示数据
	 */
	private void updateVisibility() {
		// Only these three views change; the bind and rename rows stay visible in both cases.
		if (shared) {
			cancelShareText.setVisibility(View.VISIBLE);
			cancelText.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
		} else {
			cancelShareText.setVisibility(View.GONE);
			cancelText.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载当前选中的设备
	 */
	private boolean loadDevice() {
		// The returned flag means failure: true when the name is empty, false when the device can
		// be used.
		boolean error = false;
		device = SKGHeadlineApplication.getInstance().getUserDevice();
		deviceName = device.getName();
		shared = device.isShared();
		// Only an empty name is checked and reported with a toast; device itself is read without a
		// null check.
		if (StringUtils.isEmpty((Object) deviceName)) {
			Toast.makeText(this, "deviceName不能为空", Toast.LENGTH_SHORT)
					.show();
			error = true;
		}
		return error;
	}

	private void initViews() {
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		cancelShareText = (TextView) findViewById(R.id.tv_cancel_share);
		userNumText=(TextView) findViewById(R.id.tv_user_num);
		deviceImage = (ImageView) findViewById(R.id.img_myDevice);
		deviceNameText = (TextView) findViewById(R.id.tv_myDevice_name);
		shareLayout = (RelativeLayout) findViewById(R.id.re_share);
		qrCodeImage = (ImageView) findViewById(R.id.img_qrcode);
		bindLayout = (RelativeLayout) findViewById(R.id.re_bind);
		setNameLayout = (RelativeLayout) findViewById(R.id.re_set_name);
		backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		shareLayout.setOnClickListener(this);
		bindLayout.setOnClickListener(this);
		setNameLayout.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		cancelShareText.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("设置");
		Glide.with(this).load(device.getDeviceImg())
				.placeholder(R.drawable.default_pic_bg).into(deviceImage);
		deviceNameText.setText(device.getName());
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's onClick runs before the ids below are matched.
		super.onClick(v);
		switch (v.getId()) {
		// 解除设备与人的绑定
		case R.id.tv_cancel:
			// Action code 0 makes the confirmed dialog call unbindDevice; code 1 below makes it
			// call cancelShare.
			showConfirmDialog("将解除对设备“" + device.getName()
					+ "”的绑定，同时解除所有成员的设备绑定", 0);
			break;
		// 取消设备共享使用
		case R.id.tv_cancel_share:
			showConfirmDialog("将放弃对设备“" + device.getName()
					+ "”的共享使用，同时设备管理页删除该设备", 1);
			break;
		// 设备共享 生成二维码
		case R.id.re_share:
			// Share, bind and rename all call AppHelper.openDeviceDetail the same way and differ
			// only in the type constant passed.
			AppHelper.openDeviceDetail(this, new DeviceSetDetailActivity(),
					DeviceSetDetailActivity.TYPE_SHARE, device);
			break;
		// 设备绑定
		case R.id.re_bind:
			AppHelper.openDeviceDetail(this, new DeviceSetDetailActivity(),
					DeviceSetDetailActivity.TYPE_BIND, device);
			break;
		// 设备更名
		case R.id.re_set_name:
			AppHelper.openDeviceDetail(this, new DeviceSetDetailActivity(),
					DeviceSetDetailActivity.TYPE_SET_NAME, device);
			break;
		case R.id.topBackButtonLayout:
			finish();
			break;

		}
	}

	/**
	 * 弹出解除绑定或放弃共享的确认框
	 */
	private void showConfirmDialog(String content, final int action) {
		// The right-button callback dismisses and then runs the chosen action; the left one only
		// dismisses. An action other than 0 or 1 does nothing beyond closing the dialog.
		ChoiceDialog dialog = new ChoiceDialog(this, 2, "提示", content,
				new TwoButtonListener() {

					@Override
					public void onRightClick(Dialog dialog) {
						dialog.dismiss();
						if (action == 0) {
							unbindDevice();
						} else if (action == 1) {
							cancelShare();
						}
					}

					@Override
					public void onLeftClick(Dialog dialog) {
						dialog.dismiss();
					}
				}, null);
		dialog.setTwoButtonTexts("取消", "确定");
		dialog.show();
	}

	/**
	 * 取消设备共享使用
	 */
	private void cancelShare() {
		// Sends a DELETE to this device's share path, carrying a sharedMemberId parameter.
		VolleyService
				.newInstance(
						"https://smart.devicehub.example/api/v1/device/manage/share/{deviceName}"
								.replace("{deviceName}",
										UriUtils.encodeUriComponent(deviceName)))
				.setDataParse(false).setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(
							String tag) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("sharedMemberId", "");
						return params;
					}
				}).setResponse(new IResponse<Object>() {

					@Override
					public void onSuccess(String requestUrl,
							String response, Object t) {
						// On success the caller gets requestCodeDetail and this screen closes; on
						// failure it stays open and VolleyHelper handles the error code.
						setResult(AppHelper.requestCodeDetail);
						Toast.makeText(DeviceSetActivity.this, "您已放弃对当前设备的共享",
								Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onFailure(String requestUrl,
							int errorNo, String strMsg) {
						VolleyHelper.handleResponseCode(errorNo, strMsg);
					}
				}).doDelete();
	}

	/**
	 * 解除设备绑定
	 */
	private void unbindDevice() {
		// Sends a DELETE to this device's bind path with no parameters.
		VolleyService
				.newInstance(
						"https://smart.devicehub.example/api/v1/device/manage/bind/{deviceName}"
								.replace("{deviceName}",
										UriUtils.encodeUriComponent(deviceName)))
				.setDataParse(false).setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(
							String tag) {
						HashMap<String, String> params = new HashMap<String, String>();
						return params;
					}
				}).setResponse(new IResponse<Object>() {

					@Override
					public void onSuccess(String requestUrl,
							String response, Object t) {
						// On success the caller gets requestCodeBind and this screen closes; on
						// failure it stays open.
						setResult(AppHelper.requestCodeBind);
						Toast.makeText(DeviceSetActivity.this, "解绑成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onFailure(String requestUrl,
							int errorNo, String strMsg) {
						VolleyHelper.handleResponseCode(errorNo, strMsg);
					}

				}).doDelete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for requestCodeWifiControl are handled; each branch refreshes part of the
		// screen and forwards the same code with setResult so the caller can refresh too.
		if (requestCode == AppHelper.requestCodeWifiControl) {
			if (resultCode == AppHelper.requestCodeSet) {
				// requestCodeSet: the member list may have changed, so the count is fetched again.
				loadSharerCount();
				setResult(AppHelper.requestCodeSet);
			} else if (resultCode == AppHelper.requestCodeNetwork) {
				// requestCodeNetwork: the device's shared flag may have changed, so it is reread
				// from the application and the buttons are reshown; if the name is now empty,
				// nothing is refreshed or forwarded.
				if (!loadDevice()) {
					updateVisibility();
					setResult(AppHelper.requestCodeNetwork);
				}
			}else if(resultCode==AppHelper.requestCodeReset){
				// After a rename the name label and deviceName, which the URLs use, take the new name.
				device = SKGHeadlineApplication.getInstance().getUserDevice();
				deviceName = device.getName();
				deviceNameText.setText(device.getName());
				setResult(AppHelper.requestCodeReset);
			}
		}
	}

}
