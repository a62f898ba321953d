/*
 * Detail page for one member of the selected device, showing the member's picture, name, role and
 * last-use time, and letting the device's owner hand ownership to a member with shared use. Both
 * the member and the device come from application-wide state, and a successful transfer writes the
 * updated member and device back there. The last-use time is fetched once on create and shown as
 * raw text. The transfer is gated twice: the button appears only when this user owns the device
 * and the member is a shared user, and a confirmation dialog runs before the PUT request.
 */
package com.landanex.headline.skgplus.wifi;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

import java.util.HashMap;

/**
 * 共享控制：共享使用设备，更改一个普通用户的权限为管理员
 * 
 */
public class DeviceSetBindDetailActivity extends BaseActivity {
	private DeviceUserBean member;     //结构内容：设备用户对应的详细信息
	private LinearLayout backLayout;
	private TextView titleText;
	private ImageView userImage;
	private TextView userIdText;
	private TextView permissionText;
	private TextView recentUseText;
	private TextView isPermissionText;
	
	private UserDeviceBean device;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dev_set_bind_detail);
		// Both must be set before initViews, which reads them for the labels and the transfer
		// button.
		member = SKGHeadlineApplication.getInstance().getDeviceUser();
		device = SKGHeadlineApplication.getInstance().getUserDevice();
		initViews();
		
		//获取最近一次用户的使用时间
		VolleyService
				.newInstance(
						"https://smart.devicehub.example/api/v1/device/manage/{deviceName}/last/time"
								.replace("{deviceName}",
										UriUtils.encodeUriComponent(device
												.getName())))
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(
							String tag) {
						return new HashMap<String, String>();
					}
				}).setResponse(new IResponse<Object>() {

					@Override
					public void onSuccess(
							String requestUrl, String response,
							Object t) {
						// A null body keeps the layout's text; any other body is shown verbatim,
						// with no formatting.
						if (response != null) {
							recentUseText.setText(response);
						}
					}

					@Override
					public void onFailure(
							String requestUrl,
							int errorNo, String strMsg) {
						VolleyHelper.handleResponseCode(errorNo,
								strMsg);
					}

				}).doGet();
	}

	private void initViews() {
		userImage = (ImageView) findViewById(R.id.iv_user_img);
		userIdText = (TextView) findViewById(R.id.tv_user_id);
		permissionText = (TextView) findViewById(R.id.tv_user_permission);
		recentUseText = (TextView) findViewById(R.id.tv_recent_use);
		isPermissionText = (TextView) findViewById(R.id.tv_is_permission);
		backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("绑定账号详情");

		Glide.with(this).load(member.getProfile())
				.placeholder(R.drawable.default_pic_bg).into(userImage);
		userIdText.setText(member.getPartyName());
		// The role follows member.isShared(): a shared member is shown as 普通用户 (ordinary user),
		// otherwise as 管理员 (administrator).
		permissionText.setText(member.isShared() ? "普通用户" : "管理员");
		// 只有原设备主人才有权限转让主人权限给其他成员
		if (device.isShared()) {
			isPermissionText.setVisibility(View.GONE);
		} else {
			// On an owned device the button shows only for shared members, so the transfer cannot
			// target a member already shown as administrator.
			if (member.isShared()) {
				isPermissionText.setVisibility(View.VISIBLE);
			} else {
				isPermissionText.setVisibility(View.GONE);
			}
		}
		// The listener is attached even when the button is hidden; a GONE view receives no taps,
		// so the visibility gate above is what keeps the transfer out of reach.
		isPermissionText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTransferDialog();
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceSetBindDetailActivity.this.finish();
			}
		});
	}

	/**
	 * 弹出权限转让提示框
	 */
	private void showTransferDialog() {
		ChoiceDialog dialog = new ChoiceDialog(this, 2, "提示",
				"确定给他设为管理员身份？你将移交所有管理员权限",
				new TwoButtonListener() {

					@Override
					public void onRightClick(Dialog dialog) {
						dialog.dismiss();
						transferAuthority();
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
	 * 转让权限
	 */
	private void transferAuthority() {
		// Sends a PUT to this device's own path, with the chosen member's id as the owner
		// parameter.
		VolleyService
				.newInstance(
						"https://smart.devicehub.example/api/v1/device/manage/own/{deviceName}"
								.replace("{deviceName}",
										UriUtils.encodeUriComponent(device.getName())))
				.setDataParse(false).setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(
							String tag) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("owner", member.getMemberId());
						return params;
					}
				}).setResponse(new IResponse<Object>() {

					@Override
					public void onSuccess(String requestUrl,
							String response, Object t) {
						// On success the local copies swap roles: the member becomes non-shared
						// and the device becomes shared for this user, so the button hides and the
						// label now reads 管理员.
						isPermissionText.setVisibility(View.GONE);
						member.setShared(false);
						device.setShared(true);
						permissionText.setText(member.isShared() ? "普通用户"
								: "管理员");
						// Writing both back to the application lets screens that reread
						// getUserDevice, such as DeviceSetActivity, see the new shared state.
						SKGHeadlineApplication.getInstance().setDeviceUser(
								member);
						SKGHeadlineApplication.getInstance().setUserDevice(
								device);
						// The screen stays open; this code reaches the caller only once the user
						// leaves.
						setResult(AppHelper.requestCodeNetwork);
					}

					@Override
					public void onFailure(String requestUrl,
							int errorNo, String strMsg) {
						VolleyHelper.handleResponseCode(errorNo, strMsg);
					}
				}).doPut();
	}
}
