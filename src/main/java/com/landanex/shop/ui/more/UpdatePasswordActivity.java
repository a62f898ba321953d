/*
 * Changes the logged-in user's password through three chained requests, with this activity
 * building every request and handling every response. A button click validates the inputs and a
 * case-insensitive captcha, then POSTs the account and encoded old password to the login URL to
 * check the old password. A 200 reply with a stored sid triggers a member-info GET. A successful
 * member reply stores the member and POSTs the encoded new password to the update URL. getParams
 * and onSuccess both branch on the request URL, and caching is off: nothing is saved and
 * queryCacheData returns null.
 */
package com.landanex.shop.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.headline.bean.me.UserLoginInfo;
import com.landanex.shop.bean.me.MemberAPIResult;
import com.landanex.shop.bean.me.MemberView;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.headline.utils.PasswordEncoder;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.CaptchaHelper;
import com.landanex.shop.network.volley.IDataCache;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;

import java.util.HashMap;

/**
 * @function 修改密码界面
 */
public class UpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener, IDataCache, IRequest, IResponse<Object> {

	/**
	 * Produces the captcha bitmap; captchaCode must be read again after every createBitmap so the
	 * stored code matches the picture.
	 */
	CaptchaHelper captcha;
	private ImageView captchaImage;
	private ImageView captchaRefreshButton;
	private EditText captchaInput;
	private String captchaCode;
	String oldPassword;
	private MemberView member;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private Activity activity;
	private String newPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_update_password);
		this.activity = this;
		this.initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		this.captcha = new CaptchaHelper(this);
		this.initTitle();
		this.titleHelper.setStyle(4);
		this.titleHelper.setTitle(this.getString(R.string.more_label_password));

		this.captchaInput = (EditText) this.findViewById(R.id.iv_show);
		this.captchaRefreshButton = (ImageView) this
				.findViewById(R.id.iv_Codechangge);
		this.captchaRefreshButton.setOnClickListener(this);
		this.captchaImage = (ImageView) this.findViewById(R.id.iv_showCode);
		this.captchaImage.setImageBitmap(this.captcha.createBitmap());
		this.captchaCode = captcha.getCode();
		this.captchaImage.setOnClickListener(this);
		this.oldPasswordInput = (EditText) this.findViewById(R.id.et_old_pwd);
		this.newPasswordInput = (EditText) this.findViewById(R.id.et_new_pwd1);
		this.confirmPasswordInput = (EditText) this
				.findViewById(R.id.et_new_pwd2);
		findViewById(R.id.btn_update_password).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_Codechangge:
			// 切换验证码
			captchaImage.setImageBitmap(captcha.createBitmap());
			// The code is read after the new bitmap is drawn, keeping captchaCode paired with the
			// image on screen.
			captchaCode = captcha.getCode();
			break;
		case R.id.btn_update_password:
			// 校验输入并提交
			oldPassword = oldPasswordInput.getText().toString().trim();
			// The trimmed length must be 4 to 16 inclusive; a 3-character or 17-character entry
			// stops here with a toast.
			if (oldPassword.length() < 4 || oldPassword.length() > 16) {
				Toast.makeText(this.activity, "密码长度必须4至16位",
						Toast.LENGTH_SHORT).show();
				break;
			}
			String tempNewPwd = newPasswordInput.getText().toString().trim();
			// newPassword holds the confirmation field, and the first entry must match it exactly.
			newPassword = confirmPasswordInput.getText().toString().trim();
			if (!tempNewPwd.equals(newPassword)) {
				Toast.makeText(this.activity, "新密码两次输入的密码不一致",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The new password gets the same inclusive 4 to 16 bound, then must differ from the
			// old one.
			if (newPassword.length() < 4 || newPassword.length() > 16) {
				Toast.makeText(this.activity, "密码长度必须大于4，小于16位",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (newPassword.equals(oldPassword)) {
				Toast.makeText(this.activity, "新密码与旧密码相同，不可修改",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// 校验验证码
			if (captchaInput.getText().toString().toLowerCase()
					.equals(captchaCode.toLowerCase())) {
				// Both sides are lowercased, so an input of "Ab3x" matches a generated "aB3X". The
				// login POST is dispatched before the progress dialog appears; any earlier failed
				// check sends no request.
				VolleyService.newInstance(ApiUrls.LOGIN_URL)
						.setTypeClass(UserLoginInfo.class)
						.setRequest(this)
						.setResponse(this).doPost();

				this.showProgressDialog("正在修改密码...", false);
			} else {
				Toast.makeText(this.activity, "验证码输入有误",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 提交密码修改请求
	 *
	 * @param password
	 *            新密码
	 */
	private void submitPasswordChange(String password) {
		// Sends only when a non-empty sid is stored; getParams builds the body from the member and
		// newPassword fields.
		String sid = PrefsHelper.getInstance(this).getString("sid");
		if (StringUtils.isNotEmpty(sid)) {
			VolleyService.newInstance(ApiUrls.UPDATE_PASSWORD_URL)
					.setRequest(this)
					.setResponse(this).doPost();
		}
	}

	@Override
	public void onSaveCacheData(String urlPath, String jsonString) {
	}

	@Override
	public String queryCacheData(String urlPath) {
		return null;
	}

	@Override
	public HashMap<String, String> getParams(String urlPath) {
		// Returns null for any URL not listed, and each branch builds a fresh map.
		String sid = PrefsHelper.getInstance(this).getString("sid");
		HashMap<String, String> params = null;
		if (ApiUrls.UPDATE_PASSWORD_URL.equals(urlPath)) {
			// 设置参数
			params = new HashMap<String, String>();
			// Requires member to be set, which happens in the member-info success branch right
			// before this request. The password is encoded with PasswordEncoder, and flag is sent
			// empty.
			params.put("sid", sid);// 用户登录凭证
			params.put("id", this.member.getUserId());// 用户id
			params.put("partyId", member.getPartyId());
			params.put("password", PasswordEncoder.encode(newPassword));
			params.put("flag", "");
		} else if (ApiUrls.LOGIN_URL.equals(urlPath)) {
			// The login name comes from the locally stored member through AccountHelper, paired
			// with the encoded old password typed on screen.
			MemberView memberView = new AccountHelper(activity)
					.getMember();
			params = new HashMap<String, String>();
			params.put("loginName", memberView.getAccount());
			params.put("password", PasswordEncoder.encode(oldPassword));
		} else if (ApiUrls.MEMBER_INFO_URL.equals(urlPath)) {
			params = new HashMap<String, String>();
			params.put("sid", sid);
		}
		return params;
	}

	@Override
	public void onSuccess(String urlPath, String data, Object cacheData) {
		// Each cast matches the type class set when its request was built: MemberAPIResult for
		// member info and UserLoginInfo for login.
		if (urlPath.equals(ApiUrls.MEMBER_INFO_URL)) {
			MemberAPIResult result = (MemberAPIResult) cacheData;
			// Needs status code "200" and a member view; otherwise a refusal toast appears and the
			// screen closes.
			if (result != null && result.getStatusCode().equals("200")
					&& result.getMemberView() != null) {
				this.member = result.getMemberView();
				this.submitPasswordChange(this.newPassword);
			} else {
				Toast.makeText(activity, "不可修改", Toast.LENGTH_SHORT)
						.show();
				this.hideProgressDialog();
				finish();
			}
		} else if (urlPath.equals(ApiUrls.UPDATE_PASSWORD_URL)) {
			Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
			this.hideProgressDialog();
			finish();
		} else if (urlPath.equals(ApiUrls.LOGIN_URL)) {
			// Written on every login reply, before the status is inspected.
			PrefsHelper.getInstance(this)
					.putString("loginType", "sns");
			UserLoginInfo userLoginInfo = (UserLoginInfo) cacheData;
			if (userLoginInfo != null && userLoginInfo.getUserInfo()!= null) {
				// parseInt throws on a non-numeric status code, and codes other than 200, 403 and
				// 602 fall through without a toast.
				switch (Integer.parseInt(userLoginInfo.getStatusCode())) {
				case 200: // 登陆成功
					String sid = PrefsHelper.getInstance(
							this.activity).getString("sid");
					// A 200 reply goes on to the member-info GET only if a sid is stored;
					// otherwise the chain stops here without a message.
					if (StringUtils.isNotEmpty(sid)) {
						VolleyService.newInstance(ApiUrls.MEMBER_INFO_URL)
								.setTypeClass(MemberAPIResult.class)
								.setRequest(this)
								.setResponse(this).doGet();
					}
					break;
				case 403: // 被禁止
					Toast.makeText(this.activity, "禁止访问", Toast.LENGTH_SHORT)
							.show();
					break;
				case 602: // 密码错误
					Toast.makeText(this.activity, "原密码错误", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			} else { // 服务器未返回用户信息
				Toast.makeText(this.activity, "访问服务器出错！",
						Toast.LENGTH_SHORT).show();
			}
			// Hidden after every login reply, including 200, so the later member-info and update
			// requests run without the dialog.
			this.hideProgressDialog();
		}
	}

	@Override
	public void onFailure(String urlPath, int statusCodes, String message) {
		// A failure at any step of the chain ends here: the dialog is hidden, and the status code
		// and message go to VolleyHelper for the hint shown to the user.
		this.hideProgressDialog();
		VolleyHelper.handleErrorHint(statusCodes, message);
	}

}
