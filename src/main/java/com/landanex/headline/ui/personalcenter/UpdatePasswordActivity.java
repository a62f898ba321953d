/*
 * Changes the logged-in user's password through a chain of three requests, after local checks on
 * the form. A tap on the submit button checks the old password length, that the new password and
 * its confirmation match and are 4 to 16 characters, that the new password differs from the old
 * one, and the captcha. It then posts a login with the stored account and the encoded old
 * password. A 200 login with a stored sid triggers getAttr, whose member view feeds the edit post
 * with the encoded new password. The activity is its own IRequest and IResponse, so getParams and
 * onSuccess branch on the request URL. A successful edit wipes the stored session and opens
 * LoginActivity.
 */
package com.landanex.headline.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.bean.me.MemberAPIResult;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.me.UserLoginInfo;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.CaptchaHelper;
import com.landanex.headline.utils.PasswordEncoder;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * FileName: UpdatePasswordActivity.java
 * Description:修改密码
 */
public class UpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener, IDataCache, IRequest, IResponse<Object> {
	private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	// 验证码
	private EditText captchaInput;
	private ImageView refreshCaptchaButton;
	private ImageView captchaImage;
	/**
	 * Read right after each createBitmap call, so it stays paired with the captcha image on
	 * screen.
	 */
	private String captchaCode;
	CaptchaHelper captchaHelper;

	// 原始密码
	String oldPassword;
	// 新密码
	private String newPassword;
	/**
	 * Set only when getAttr succeeds; getParams dereferences it for the edit request, so edit must
	 * never be sent before getAttr.
	 */
	private MemberView member; 
	private Activity activity;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_update_password);
		activity = this;
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		captchaHelper = new CaptchaHelper(this);
		initTitle();
		titleHelper.setStyle(4);
		titleHelper.setTitle(getString(R.string.more_label_password));
		captchaInput = (EditText) findViewById(R.id.iv_show);
		refreshCaptchaButton = (ImageView) findViewById(R.id.iv_Codechangge);
		refreshCaptchaButton.setOnClickListener(this);
		captchaImage = (ImageView) findViewById(R.id.iv_showCode);
		captchaImage.setImageBitmap(captchaHelper.createBitmap());
		captchaCode = captchaHelper.getCode();
		captchaImage.setOnClickListener(this);
		oldPasswordInput = (EditText) findViewById(R.id.et_old_pwd);
		newPasswordInput = (EditText) findViewById(R.id.et_new_pwd1);
		confirmPasswordInput = (EditText) findViewById(R.id.et_new_pwd2);
		findViewById(R.id.btn_update_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the captcha image draws a new captcha and replaces the expected code.
		case R.id.iv_showCode:
			captchaImage.setImageBitmap(captchaHelper.createBitmap());
			captchaCode = captchaHelper.getCode();
			break;
		case R.id.btn_update_password:
			oldPassword = oldPasswordInput.getText().toString().trim();
			// The length is checked after trimming: for example, "  abc " becomes "abc", which has
			// 3 characters and is rejected.
			if (oldPassword.length()>=4&&oldPassword.length()<=16) {
				
			} else {
				Toast.makeText(activity, "密码长度必须4至16位", Toast.LENGTH_SHORT).show();
				return;
			}
			String newPwd1 = newPasswordInput.getText().toString().trim();
			newPassword = confirmPasswordInput.getText().toString().trim();
			// Both new-password fields are trimmed before they are compared, so "abcd " and "abcd"
			// count as equal.
			if (newPwd1.equals(newPassword)) {
				
			} else {
				Toast.makeText(activity, "新密码两次输入的密码不一致", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (newPassword.length()>=4&&newPassword.length()<=16) {
				
			} else {
				Toast.makeText(activity, "密码长度必须大于4，小于16位", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// An unchanged password is rejected before any network call.
			if(newPassword.equals(oldPassword)){
				Toast.makeText(activity, "新密码与旧密码相同，不可修改", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both sides are lower-cased but the input is not trimmed: "AB3x" matches a code of
			// "ab3X", while "ab3x " does not.
			String getCaptchaCode = captchaInput.getText().toString()
			.toLowerCase();
			if (getCaptchaCode.equals(captchaCode.toLowerCase())) {
			
			} else {
				Toast.makeText(activity, "验证码输入有误", Toast.LENGTH_SHORT).show();
				return;
			}
			// The old password is verified by a real login before anything is changed; the
			// progress dialog is shown once the request has been issued.
			VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/login.htm")
					.setTypeClass(UserLoginInfo.class).setRequest(this)
					.setResponse(this).doPost();
			showProgressDialog("正在修改密码...", false);
			break;

		default:
			break;
		}
	}

	// 提交密码
	private void submitPasswordChange(String password) {
		String sid = PrefsHelper.getInstance(this).getString("sid");
		// The edit post is sent only when a sid is stored; its parameters come from getParams,
		// which reads the newPassword field.
		if (StringUtils.isNotEmpty((Object) sid)) {
			VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/edit.htm").setRequest(this)
					.setResponse(this).doPost();
		}
	}

	@Override
	public HashMap<String, String> getParams(String action) {
		String sid = PrefsHelper.getInstance(this).getString("sid");
		if ("https://api.newsapp.example/biz/ou/v1/members/action/edit.htm".equals(action)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sid", sid);
			params.put("id", member.getUserId());
			params.put("partyId", member.getPartyId());
			params.put("password", PasswordEncoder.encode(newPassword));
			params.put("flag", "");
			return params;
		} else if ("https://api.newsapp.example/biz/ou/v1/members/action/login.htm".equals(action)) {
			// This local member shadows the field and comes from the database; if none is stored,
			// the login is sent with an empty loginName.
			MemberView member = new MemberViewDao(activity).find();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("loginName", member == null ? "" : member.getAccount());
			params.put("password", PasswordEncoder.encode(oldPassword));
			return params;
		} else if ("https://api.newsapp.example/biz/ou/v1/members/action/getAttr.htm".equals(action)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sid", sid);
			return params;
		}
		return null;
	}

	@Override
	public void onSuccess(String url, String hint, Object content) {
		// getAttr is accepted only with status "200" and a member view; otherwise the user is told
		// and the screen closes.
		if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/getAttr.htm")) {
			MemberAPIResult result = (MemberAPIResult) content;
			if (result == null || !result.getStatusCode().equals("200")
					|| result.getMemberView() == null) {
				Toast.makeText(activity, "不可修改", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
				finish();
				return;
			}
			member = result.getMemberView();
			// Stores the fetched member so getParams can build the edit request, then sends that
			// request.
			submitPasswordChange(newPassword);
		} else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/edit.htm")) {
			Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
			hideProgressDialog();
			// After the change the stored session and credentials are cleared, and every member
			// row is deleted, so the user has to log in again.
			PrefsHelper.getInstance(this).putString("sid", "");
			PrefsHelper.getInstance(this).putString("userName", "");
			PrefsHelper.getInstance(this).putString("password", "");
			new MemberViewDao(this).deleteAll();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		} else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/login.htm")) {
			// The login type is saved before the response is checked, so it is written even when
			// login fails.
			PrefsHelper.getInstance(this).saveString("loginType", "sns");
			UserLoginInfo loginInfo = (UserLoginInfo) content;
			if (null == loginInfo || null == loginInfo.getUserInfo()) {
				Toast.makeText(activity, "访问服务器出错！", Toast.LENGTH_SHORT).show();
			} else {
				String statusCode = loginInfo.getStatusCode();
				// The status code is parsed as an integer: 200 continues the chain, 403 and 602
				// show a message, and any other code does nothing.
				switch (Integer.parseInt(statusCode)) {
				case 200:
					String sid = PrefsHelper.getInstance(activity).getString(
							"sid");
					// getAttr is requested only when a sid is stored at this point; otherwise the
					// chain stops here.
					if (StringUtils.isNotEmpty((Object) sid)) {
						VolleyService
								.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/getAttr.htm")
								.setTypeClass(MemberAPIResult.class)
								.setRequest(this).setResponse(this).doGet();
					}
					break;
				case 403:
					Toast.makeText(activity, "禁止访问", Toast.LENGTH_SHORT).show();
					break;
				case 602:
					Toast.makeText(activity, "原密码错误", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
			// The dialog is hidden after any login response, including 200, while getAttr may
			// still be running.
			hideProgressDialog();
		}
	}

	@Override
	public void onFailure(String actionURL, int errorCode, String errorText) {
		// A network failure at any stage of the chain hides the dialog and passes the error to
		// VolleyHelper.
		hideProgressDialog();
		VolleyHelper.handleErrorHint(errorCode, errorText);
	}

	/**
	 * The IDataCache methods are empty: nothing is stored and every lookup returns null.
	 */
	@Override
	public void onSaveCacheData(String value, String key) {

	}

	@Override
	public String queryCacheData(String key) {
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each tracker closes the same page key that onResume opened.
		MobclickAgent.onPageEnd(
				"updatepwd_enter");
		Analytics.onPageEnd("updatepwd_enter");
		MobclickAgent.onPause(this);
		Analytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(
				"updatepwd_enter");
		Analytics.onPageStart("updatepwd_enter");
		MobclickAgent.onResume(this);
		Analytics.onResume(this);
	}
}
