/*
 * Lets the signed-in member view and edit their profile: nickname, gender, signature, region and
 * avatar. On create it builds the views and dialogs, reads the stored member from the local DAO,
 * then fetches the member's stats over HTTP to fill the screen. Name, signature, region, camera,
 * album and crop screens report back through onActivityResult, which updates the text views, the
 * in-memory member and memberStat, or uploads a new avatar whose URL lands in avatarUrl. Saving
 * posts the values read back from the views, then rewrites the local member record, checks point
 * definitions for rewards and closes the screen.
 */
package com.landanex.headline.ui.personalcenter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.AddrInfo;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsMemberStatAPIResult;
import com.landanex.headline.bean.personalcenter.BbsMemberStatView;
import com.landanex.headline.bean.point.PointDefAPIResult;
import com.landanex.headline.bean.point.PointDefView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.PointDefDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.ui.view.PointToast;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.UrlConfig;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.network.ImageUploader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

public class EditFileActivity extends BaseActivity {

	ImageView backgroundImage;
	ImageView avatar;
	RelativeLayout sexLayout;
	RelativeLayout photoLayout;

	TextView saveText;
	Dialog sexDialog;
	TextView sexText;
	TextView signText;
	TextView signatureText;
	TextView addressText;
	TextView nameText;

	/**
	 * Local member record loaded in loadMemberInfo; it can be null when nothing is stored. Region
	 * ids shown on screen are copied into it and sent from it on save.
	 */
	MemberView member;
	MemberViewDao memberDao;
	/**
	 * Stats returned by the server; also updated by the region picker result so the picker
	 * preselects the latest region when reopened.
	 */
	BbsMemberStatView memberStat;
	BbsMemberStatAPIResult statResult;

	ChoiceDialog confirmDialog;
	boolean changed = false;
	/**
	 * Set by openCamera just before launching the camera and read again when request 1 returns, so
	 * both build the same temp path.
	 */
	private String photoFileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editfile);
		initViews();
		initSexDialog();
		initConfirmDialog();
		// Runs after initViews because its response callback writes straight into the text and
		// image views.
		loadMemberInfo();
	}

	public void loadMemberInfo() {
		memberDao = new MemberViewDao(this);
		member = memberDao.find();
		// The sid from preferences replaces the path segment "null" in the URL template to address
		// this member's stats.
		String sid = PrefsHelper.getInstance(this).getString("sid");

		// 获取用户个人信息
		final HashMap<String, String> params = new HashMap<String, String>();
		// Sends an empty id when no local member exists.
		params.put("expertMemberId", member != null ? member.getPartyId() : "");
		params.put("mustLogin", "false");
		VolleyService
				.newInstance(
						"https://api.news-portal.example/ec/bbs/app/v1/bbsMemberStats/null.htm"
								.replace("null", sid))
				.setTypeClass(BbsMemberStatAPIResult.class)
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse<Object>() {
					@Override
					public void onSuccess(String status, String message,
							Object obj) {

						// The response object is cast to the type given in setTypeClass.
						if (StringUtils.isNotEmpty(obj)) {
							statResult = (BbsMemberStatAPIResult) obj;
							memberStat = statResult.getData();
							if (memberStat != null) {
								nameText.setText(memberStat.getNickname());
								signatureText.setText(memberStat.getBbsSign());// 跳动的签名
								// Server gender "man" shows 男 and "women" shows 女; any other value
								// leaves the text from the layout, and saveMemberInfo maps these
								// two labels back.
								if (StringUtils.isNotEmpty(memberStat
										.getGender_())
										&& memberStat.getGender_().equals(
												"man")) {
									sexText.setText("男");
								} else if (StringUtils
										.isNotEmpty(memberStat.getGender_())
										&& memberStat.getGender_().equals(
												"women")) {
									sexText.setText("女");
								}
								// The region line is filled only when a province id is present;
								// the three names are joined with single spaces.
								if (StringUtils.isNotEmpty(memberStat
										.getProvince())) {
									addressText.setText(memberStat
											.getProvinceName()
											+ " "
											+ memberStat.getCityName()
											+ " "
											+ memberStat.getDistrictName());
								}

								// Copies the server's region ids into the local member, so a save
								// sends them even if the region picker is never opened.
								if (member != null) {
									member.setMemberProvince(memberStat
											.getProvince());
									member.setMemberCity(memberStat.getCity());
									member.setMemberDistrict(memberStat
											.getDistrict());
								}

								// The same signature fills both signatureText and signText; only
								// signText is read back on save.
								signText.setText(memberStat.getBbsSign());// 详细介绍

								if (StringUtils.isEmpty(memberStat.getBbsSign())) {
								}

								// Both image views load the same profile URL; the background copy
								// gets corners rounded with radius 10.
								Glide.with(
										SKGHeadlineApplication.getInstance())
										.load(memberStat.getProfile())
										.into(avatar);
								Glide.with(getApplicationContext())
										.load(memberStat.getProfile())
										.transform(new RoundedCornersTransform(
												EditFileActivity.this, 10))
										.into(backgroundImage);

								// Seeds avatarUrl with the current profile so a save without a new
								// upload resends the existing avatar.
								avatarUrl = memberStat.getProfile();
							}

						}

					}

					// Failures are ignored, leaving the layout's default texts in place.
					@Override
					public void onFailure(String status, int code,
							String message) {
					}
				}).doGet();

	}

	private void initViews() {
		saveText = (TextView) findViewById(R.id.text_save);
		nameText = (TextView) findViewById(R.id.text_name);
		signatureText = (TextView) findViewById(R.id.text_sg);
		signText = (TextView) findViewById(R.id.text_sign);
		addressText = (TextView) findViewById(R.id.text_message);

		backgroundImage = (ImageView) findViewById(R.id.image_view);
		sexText = (TextView) findViewById(R.id.text_sex);
		sexLayout = (RelativeLayout) findViewById(R.id.re_sex);
		avatar = (ImageView) findViewById(R.id.image_photo);
		photoLayout = (RelativeLayout) findViewById(R.id.image_photos);
		findViewById(R.id.image_back).setOnClickListener(this);
		findViewById(R.id.re_sex).setOnClickListener(this);
		findViewById(R.id.re_photo).setOnClickListener(this);
		findViewById(R.id.re_message).setOnClickListener(this);
		findViewById(R.id.re_name).setOnClickListener(this);
		findViewById(R.id.re_sign).setOnClickListener(this);
		saveText.setOnClickListener(this);
	}

	/**
	 * 判断资料是否完善
	 */
	private boolean isProfileIncomplete(final HashMap<String, String> params) {
		// Returns true when any of the six keys is missing or empty. Gender is absent when sexText
		// is neither 男 nor 女, so an unset gender counts as incomplete; the result gates the
		// info-completion point toast.
		return (TextUtils.isEmpty(params.get("nickname"))
				|| TextUtils.isEmpty(params.get("gender"))
				|| TextUtils.isEmpty(params.get("bbsSign"))
				|| TextUtils.isEmpty(params.get("memberProvince"))
				|| TextUtils.isEmpty(params.get("memberCity")) || TextUtils
					.isEmpty(params.get("memberDistrict")));
	}

	/**
	 * 提交资料修改
	 */
	public void saveMemberInfo() {

		// The member's sid replaces {sid} in the template to address this member's stats.
		String result = "https://api.news-portal.example/ec/bbs/app/v1/bbsMemberStats/{sid}.htm".replace(
				"{sid}", PrefsHelper.getInstance(this).getString("sid"));
		final HashMap<String, String> params = new HashMap<String, String>();
		// Every space is stripped from the nickname, e.g. "Ann Lee" is sent as "AnnLee".
		params.put("nickname", nameText.getText().toString().replaceAll(" ", "")); // 去除空格
		if (sexText.getText().toString().equals("男")) {
			params.put("gender", "man");
		} else if (sexText.getText().toString().equals("女")) {
			params.put("gender", "women");
		}
		// Prefers the loaded or freshly uploaded avatarUrl, falling back to the profile stored in
		// the local member.
		if (StringUtils.isNotEmpty(avatarUrl))
			params.put("profile", avatarUrl);
		else if(member != null)
			params.put("profile", member.getProfile());
		params.put("bbsSign", signText.getText().toString());
		Logger.info("11",
				"text_message.getText().toString())"
						+ addressText.getText().toString());
		// Region ids come from the local member, with null turned into an empty string and an
		// empty value sent when there is no member.
		params.put("memberProvince", member != null ? StringUtils.nullToEmpty(member.getMemberProvince()) : "");
		params.put("memberCity", member != null ? StringUtils.nullToEmpty(member.getMemberCity()) : "");
		params.put("memberDistrict", member != null ? StringUtils.nullToEmpty(member.getMemberDistrict()) : "");

		VolleyService.newInstance(result).setTypeClass(BaseAPIResult.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse<Object>() {

					@Override
					public void onFailure(String url, int code, String message) {
						// Each failure first hides the progress dialog; three codes get their own
						// toast text, and all others go to VolleyHelper.
						hideProgressDialog();
						if (code == 607) {
							Toast.makeText(EditFileActivity.this,
									getString(R.string.statuscode_607),
									Toast.LENGTH_SHORT).show();
						} else if (code == 1) {
							Toast.makeText(EditFileActivity.this,
									getString(R.string.statuscode_609),
									Toast.LENGTH_SHORT).show();
						} else if (code == 620) {
							ToastUtils.showToast(R.string.image_invalid);
						} else {
							VolleyHelper.handleErrorHint(code, message);
						}
					}

					@Override
					public void onSuccess(String url, String response,
							final Object data) {
						// 添加友盟统计
						MobclickAgent.onEvent(EditFileActivity.this,
								"editfile_succeed");
						Analytics.reportEvent(EditFileActivity.this,
								"editfile_succeed");

						hideProgressDialog();
						// Only statusCode "200" counts as success; any other status hides the
						// dialog but keeps the screen open.
						if (StringUtils.isNotEmpty(data)) {
							BaseAPIResult result = (BaseAPIResult) data;
							if (result != null
									&& result.getStatusCode().equals("200")) {

								// 更新member信息并保存
								if (member != null) {
									// The local table is cleared and this one member re-inserted,
									// so it holds a single row with the new avatar URL.
									member.setProfile(avatarUrl);
									memberDao.deleteAll();
									memberDao.insert(member);
								}
								Toast.makeText(EditFileActivity.this,
										"资料修改成功", Toast.LENGTH_SHORT).show();

								// 检测积分

								final PointDefDao pointDao = new PointDefDao(SKGHeadlineApplication.getInstance());
								// Point definitions are read before the fetch and read again
								// inside the callback; a higher rate afterwards means points were
								// granted. Example: profile rate 0 before and 1 after, with
								// avatarUrl set, shows a toast with the new count.
								final PointDefView profileView = pointDao.findByBizType("get_point_profile");
								final PointDefView infoView = pointDao.findByBizType("get_point_info");
								PointDefManager.getInstance().fetchPointDef(new PointDefManager.ScoreResultListener() {

												@Override
												public void OnGetter(PointDefAPIResult result) {
													// Skips the check when the fetch gave no result or
													// either definition was missing before the fetch.
													if (result == null || profileView == null || infoView == null) {
														return;
													}
													PointDefView profileView2 = pointDao.findByBizType("get_point_profile");
													PointDefView infoView2 = pointDao.findByBizType("get_point_info");
													if (profileView.getRate() < profileView2.getRate() && !TextUtils.isEmpty(avatarUrl)) {
														PointToast.create(profileView2.getCount()).show();
													}
													// The info reward toast shows only when all six
													// submitted fields were filled.
													if (infoView.getRate() < infoView2.getRate() && !isProfileIncomplete(params)) {
														PointToast.create(infoView2.getCount()).show();
													}
												}

											}, true);

								// The screen closes right after starting the fetch; the callback's
								// toasts do not wait for it.
								finish();
							}
						}
					}
				}).doPost();

	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first, then the switch handles this screen's ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.re_sex:
			sexDialog.show();
			break;
		case R.id.re_photo:
			showPhotoChoice();
			break;
		case R.id.re_message:
			// The region picker opens only with a local member; the current region is passed as
			// AddrInfo when memberStat holds a province, and the result comes back under request
			// 189.
			if (member != null) {
				Intent toAddrSImntent = new Intent(this,
						AddrSelectActivity.class);
				if (memberStat != null)
					if (!TextUtils.isEmpty(memberStat.getProvince())) {
						AddrInfo addrInfo = new AddrInfo(
								memberStat.getProvince(),
								memberStat.getProvinceName(),
								memberStat.getCity(), memberStat.getCityName(),
								memberStat.getDistrict(),
								memberStat.getDistrictName());
						toAddrSImntent.putExtra("data", addrInfo);
					}
				startActivityForResult(toAddrSImntent, 189);
			}
			break;
		case R.id.re_name:
			// One editor serves both fields: "name" is "1" for the nickname with request 4 and "2"
			// for the signature with request 3, "showing" carries the current text, and the edited
			// text returns under "type".
			Intent inn = new Intent(this, EditNameOrSignActivity.class);
			inn.putExtra("name", "1");
			inn.putExtra("showing", nameText.getText().toString());
			startActivityForResult(inn, 4);
			break;
		case R.id.re_sign:
			Intent intent = new Intent(this, EditNameOrSignActivity.class);
			intent.putExtra("name", "2");
			intent.putExtra("showing", signText.getText().toString());
			startActivityForResult(intent, 3);
			break;
		case R.id.image_back:
			finish();
			break;
		case R.id.text_save:
			// The progress dialog shown here is hidden in both save callbacks.
			showProgressDialog("正在拼命加载...");
			saveMemberInfo();
			break;

		// These two ids live in the sex dialog's layout; they reach this switch because
		// initSexDialog registers this activity as their listener.
		case R.id.ll_boy:
			sexDialog.dismiss();
			sexText.setText("男");
			break;
		case R.id.ll_gril:
			sexDialog.dismiss();
			sexText.setText("女");
			break;
		}

	}

	// 从相册选择图片
	private void openAlbum() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		// Picks one image from the gallery; its URI returns under request 2.
		intentFromGallery.setAction(Intent.ACTION_PICK);
		startActivityForResult(intentFromGallery, 2);
	}

	// 回调修改头像

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results that are not RESULT_OK are only passed on to the base class.
		if (resultCode == RESULT_OK) {
			String memberId = PrefsHelper.getInstance(this).getString("sid");
			String path;
			switch (requestCode) {
			// 如果是调用相机拍照时
			case 1:
				// Rebuilds the camera's temp path from photoFileName, writes a compressed JPEG
				// copy with the same name into the personal photo directory, starts cropping on
				// that copy, then deletes the temp file.
				String fileImgPath = StoragePaths.getTempDirectory()
						.getAbsolutePath()
						+ File.separator
						+ photoFileName;
				String pressFileImgPath = StoragePaths.getPersonalPhotoDirectory()
						+ File.separator + photoFileName;
				// 压缩图片并存储到个人照片目录
				ImageUtil.compressFileBySize(fileImgPath, pressFileImgPath,
						Bitmap.CompressFormat.JPEG, 6);

				// 裁剪个人照片目录中的图片
				DensityUtils.startPhotoZoom(this, Uri.fromFile(new File(pressFileImgPath)));

				try {
					// 删除临时的图片
					FileUtils.forceDelete(new File(fileImgPath));
				} catch (IOException e) {
					// A failed delete is only printed; the crop has already started on the copy.
					e.printStackTrace();
				}
				break;
			// 如果是直接从相册获取
			case 2:
				// An album pick goes straight to cropping with the returned content URI.
				DensityUtils.startPhotoZoom(this, data.getData());
				break;
			case 3:
				String sign = data.getStringExtra("type");
				signText.setText(sign);
				break;
			case 4:
				nameText.setText(data.getStringExtra("type"));
				break;
			// Request 11 carries a cropped bitmap in extras under "data"; it is saved as
			// sid_randomUuid.png in the personal photo directory and then uploaded.
			case 11:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						path = StoragePaths.getPersonalPhotoDirectory()
								+ File.separator + memberId + "_"
								+ StringUtils.randomUuid() + ".png";
						Bitmap photo = extras.getParcelable("data");
						// 保存图片到本地
						FileUtils2.saveBitmap(
								new File(path), photo);
						uploadAvatar(path, photo);
					}
				}

				break;
			// Shows the new region joined with two spaces and copies ids and names into both
			// member and memberStat, so the save and the next picker launch use the new region.
			case 189: {
				AddrInfo addrInfo = (AddrInfo) data
						.getParcelableExtra("data");
				addressText.setText(addrInfo.getProvince() + "  "
						+ addrInfo.getCity() + "  " + addrInfo.getRegion());

				member.setMemberProvince(addrInfo.getpId());
				member.setMemberProvinceName(addrInfo.getProvince());
				member.setMemberCity(addrInfo.getcId());
				member.setMemberCityName(addrInfo.getCity());
				member.setMemberDistrict(addrInfo.getrId());
				member.setMemberDistrictName(addrInfo.getRegion());
				if (memberStat != null) {
					memberStat.setProvince(addrInfo.getpId());
					memberStat.setProvinceName(addrInfo.getProvince());
					memberStat.setCity(addrInfo.getcId());
					memberStat.setCityName(addrInfo.getCity());
					memberStat.setDistrict(addrInfo.getrId());
					memberStat.setDistrictName(addrInfo.getRegion());
				}
				break;
			}
			}
		}

		// The base class receives every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 头像地址
	 */
	private String avatarUrl = "";

	/**
	 * 上传刚裁剪的图像并显示
	 * 
	 * @param tmpPath
	 * @param bitmap
	 */
	public void uploadAvatar(String tmpPath, Bitmap bitmap) {
		// The upload key is "GI_" plus the file name after the last slash, e.g. ".../42_ab.png"
		// becomes "GI_42_ab.png".
		String filename = "GI_"
				+ tmpPath.substring(tmpPath.lastIndexOf("/") + 1,
						tmpPath.length());
		// Progress and failure are ignored, so on a failed upload avatarUrl keeps its previous
		// value and the old avatar stays on screen.
		ImageUploader.getInstance(this).uploadAsync(filename, tmpPath, new com.upload.client.core.callback.UploadCallback() {

			@Override
			public void onProgress(String arg0, int arg1, int arg2) {
			}

			@Override
			public void onFailure(String arg0, com.upload.client.core.model.UploadError arg1) {
			}

			@Override
			public void onSuccess(String key) {
				// The returned key is turned into a full URL, which the next save sends as the
				// profile.
				avatarUrl = UrlConfig.UrlBuilder.buildUrl(key); // 保存url
				showAvatar(avatarUrl);

			}

		});
	}

	/**
	 * 显示刚上传的图像
	 * 
	 * @param url
	 */
	private void showAvatar(final String url) {
		// The Glide loads are posted with runOnUiThread so the views are touched on the main
		// thread whichever thread the upload callback runs on.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Glide.with(SKGHeadlineApplication.getInstance()).load(url)
						.into(avatar);
				Glide.with(getApplicationContext())
						.load(url)
						.transform(new RoundedCornersTransform(EditFileActivity.this, 10))
						.into(backgroundImage);
			}
		});
	}

	/**
	 * 选择照片
	 */
	private void showPhotoChoice() {

		// Left button opens the camera, right button the album, matching the label order set
		// below.
		ChoiceDialog choiceDialog = new ChoiceDialog(this,
				2, getString(R.string.common_choice),
				getString(R.string.title_choice_picture),
				new ChoiceDialog.TwoButtonListener() {

					@Override
					public void onRightClick(Dialog dialog) {
						openAlbum();
						dialog.dismiss();
					}

					@Override
					public void onLeftClick(Dialog dialog) {
						dialog.dismiss();
						openCamera();
					}
				}, null);
		choiceDialog.setTwoButtonTexts(getString(R.string.common_camera),
				getString(R.string.common_album));
		choiceDialog.show();
		choiceDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 拍照
	 */
	private void openCamera() {
		// The camera is offered only when external storage is mounted; otherwise the tap does
		// nothing, and a missing camera app is ignored too.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			try {

				// 用当前时间给取得的图片命名
				photoFileName = String.valueOf(new Date().getTime()) + ".png";
				// 拍照后；图片存放的目录
				File tmpFile = StoragePaths.getTempDirectory();
				if (!tmpFile.exists()) {
					tmpFile.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定摄像头拍摄的照片存放路径
				Uri uri = Uri.fromFile(new File(tmpFile, photoFileName));

				intent.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera write the full image to the temp file, which is
				// why request 1 reads the file and not the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 1);

			} catch (ActivityNotFoundException e) {
			}

		}

	}

	public void initConfirmDialog() {
		// Right button saves the profile; left button discards edits and closes the screen.
		confirmDialog = new ChoiceDialog(this, 2,
				"请选择", "保存修改？", new ChoiceDialog.TwoButtonListener() {

					@Override
					public void onRightClick(Dialog dialog) {
						saveMemberInfo();
						dialog.dismiss();
					}

					@Override
					public void onLeftClick(Dialog dialog) {
						dialog.dismiss();
						finish();
					}
				}, null);
		confirmDialog.setTwoButtonTexts("取消", "确认");
		confirmDialog.setCanceledOnTouchOutside(true);
	}

	public void initSexDialog() {
		// The sex picker is as wide as the screen minus 50dp and centered; its two rows route to
		// onClick.
		sexDialog = new Dialog(this, R.style.MyDialog);
		View v = LayoutInflater.from(this).inflate(
				R.layout.layout_editfile_sex, null);
		v.findViewById(R.id.ll_boy).setOnClickListener(this);
		v.findViewById(R.id.ll_gril).setOnClickListener(this);
		sexDialog.setContentView(v);
		WindowManager.LayoutParams l = sexDialog.getWindow().getAttributes();
		l.width = DensityUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 50.0F);
		sexDialog.getWindow().setAttributes(l);
		sexDialog.getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	public void onPause() {
		// Ends the page timing for both analytics services under the same page name used in
		// onResume.
		super.onPause();
		MobclickAgent.onPageEnd("person_userfile_enter");
		Analytics.reportPageEnd("person_userfile_enter");
		MobclickAgent.onPause(this);
		Analytics.reportPageOut(this);
	}

	@Override
	public void onResume() {
		// Starts page and session timing for both analytics services; onPause ends them in the
		// same order.
		super.onResume();
		MobclickAgent.onPageStart("person_userfile_enter"); // 统计页面
		Analytics.reportPageStart("person_userfile_enter");
		MobclickAgent.onResume(this); // 统计时长
		Analytics.reportPageEnter(this);
	}

}
