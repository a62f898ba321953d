/*
 * Shows a QR code for the currently selected device, built from text the server returns, along
 * with the device's name, picture and online state, and lets the user save that code to the photo
 * album once. The device is read from the application in onCreate, before onCreateView, because
 * both network calls and the labels use its name. onCreateView binds the views first and only then
 * starts the QR request, since the success callback writes into qrCodeImage. qrBitmap and saved
 * are shared between the request callback and the click handler: saving needs a loaded bitmap and
 * is refused after one confirmed save.
 */
package com.landanex.headline.skgplus.frag;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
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

import java.util.HashMap;

/**
 * 获取二维码图片并显示
 * 处理当前用户的分享并保存二维码
 * 
 */
public class ShareQrFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private ImageView qrCodeImage;
	private ImageView shareImage;
	private TextView nameText;
	private TextView stateText;
	private TextView shareText;
	private TextView saveText;

	/**
	 * Null until the QR request succeeds; the save button checks it to tell whether the code has
	 * loaded.
	 */
	private Bitmap qrBitmap;
	/**
	 * Taken from the application-wide selected device; every URL and label in this fragment uses
	 * its name.
	 */
	private UserDeviceBean device;
	private LinearLayout backLayout;

	private TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, which reads device through initViews and loadQrCode.
		device = SKGHeadlineApplication.getInstance().getUserDevice();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_device_share, container,
				false);
		initViews(rootView);
		loadQrCode();

		return rootView;
	}

	/**
	 * 获取二维码资源并加载至界面
	 */
	private void loadQrCode() {
		// The device name is URI-encoded before it replaces {deviceName}, so a name with spaces or
		// slashes stays one path segment; the request carries no parameters.
		VolleyService
				.newInstance(
						"https://smart.devicehub.example/api/v1/device/manage/share/{deviceName}"
								.replace("{deviceName}",
										UriUtils.encodeUriComponent(device
												.getName())))
				.setDataParse(false).setRequest(new IRequest() {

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
						// The raw response text is turned into a bitmap by AppHelper, with 480
						// passed as its last argument, and kept in qrBitmap so onClick saves the
						// same image that is shown.
						qrBitmap = AppHelper.createQrCodeBitmap(
								getContext(), response, 480);
						qrCodeImage.setImageBitmap(qrBitmap);
					}

					@Override
					public void onFailure(
							String requestUrl,
							int errorNo, String strMsg) {
						// Failures go to VolleyHelper; qrBitmap stays null, so a later tap on save
						// shows the not-yet-loaded toast.
						VolleyHelper.handleResponseCode(errorNo,
								strMsg);
					}
				}).doGet();
	}

	private void initViews(View rootView) {
		shareImage= (ImageView) rootView.findViewById(R.id.iv_share_img);
		nameText = (TextView) rootView.findViewById(R.id.tv_share_name);
		stateText = (TextView) rootView.findViewById(R.id.tv_share_state);
		qrCodeImage = (ImageView) rootView.findViewById(R.id.iv_share_qrcode);
		shareText = (TextView) rootView.findViewById(R.id.tv_common_share);
		saveText = (TextView) rootView.findViewById(R.id.tv_save);
		backLayout = (LinearLayout) rootView.findViewById(R.id.topBackButtonLayout);
		titleText = (TextView) rootView.findViewById(R.id.title);
		titleText.setText("设备共享二维码");
		nameText.setText(device.getName());
		Glide.with(getContext()).load(device.getDeviceImg())
				.placeholder(R.drawable.default_pic_bg)
				.into(shareImage);

		backLayout.setOnClickListener(this);
		saveText.setOnClickListener(this);

		// Asks the server whether the device is online; the state label is filled in only when
		// this answer arrives.
		VolleyService
				.newInstance(
						"https://smart.devicehub.example/api/v1/device/command/{deviceName}/online"
								.replace("{deviceName}",
										UriUtils.encodeUriComponent(device
												.getName())))
				.setDataParse(false).setRequest(new IRequest() {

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
						// Only the exact bodies "true" and "false" change the label; a null or any
						// other body leaves the state text and colour as the layout set them.
						if (response != null) {
							if (response.equals("true")) {
								stateText.setText("设备在线");
								stateText.setTextColor(getResources().getColor(R.color.onLine));
							} else if (response.equals("false")) {
								stateText.setTextColor(getResources().getColor(R.color.offLine));
								stateText.setText("设备离线");
							}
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
	
	/**
	 * Lives only as long as this fragment instance; a new fragment starts with false again, so the
	 * save-once limit holds per instance.
	 */
	private boolean saved;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.topBackButtonLayout:
			getActivity().finish();
			break;

		// 保存二维码，只允许保存一次
		case R.id.tv_save:
			// Three outcomes: no bitmap yet gives a loading toast, an already saved code gives a
			// repeat toast, otherwise a confirmation dialog is shown.
			if (qrBitmap != null) {
				if (!saved) {
					ChoiceDialog dialog = new ChoiceDialog(
							getContext(), 2, "提示",
							"二维码将保存至手机相册中，您可以将其发送分享给好友",
							new TwoButtonListener() {
								@Override
								public void onRightClick(Dialog dialog) {
									dialog.dismiss();
									// Set on confirmation, before the image is written; cancelling
									// with the left button leaves it false so the user can try
									// again.
									saved = true;
									AppHelper.saveQrCodeImage(
											getContext(),
											qrBitmap);
								}

								@Override
								public void onLeftClick(Dialog dialog) {
									dialog.dismiss();
								}
							}, null);
					dialog.setTwoButtonTexts("取消",
							"确定");
					dialog.show();
				} else {
					Toast.makeText(getContext(),
							"当前二维码已经保存过了哦",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getContext(),
						"二维码还未加载完成哦",
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

}
