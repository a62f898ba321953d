/*
 * Hosts the login and register fragments behind a two-button radio group. The "loginORreg" intent
 * extra decides which button starts checked and which title is shown, and LoginModeChangeListener
 * reacts to the checked button. The screen also hides the quick-entry float when created and calls
 * cancelAll on VolleyService when destroyed.
 */
package com.landanex.shop.ui.usercentre;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landanex.headline.R;
import com.landanex.headline.ui.personalcenter.LoginFragment;
import com.landanex.headline.ui.personalcenter.RegisterFragment;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.share.LoginManager;
import com.landanex.shop.msg.im.CustomQuickEntryUtil;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseFragmentActivity;

public class LoginAndRegisterActivity extends BaseFragmentActivity {

	RadioGroup loginRegisterGroup;
	LoginFragment loginFragment;
	RegisterFragment registerFragment;

	RadioButton loginButton;
	RadioButton registerButton;
	ImageView advertImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginandregister);
		// initViews must run first, because initFragment checks buttons found there and the change
		// listener set there has to be attached for that first check to be seen.
		initViews();
		initFragment();
		Logger.log("getIntent().getClass()", getIntent().getClass() + "");
		// 去掉右下角浮标
		CustomQuickEntryUtil.hideQuickEntry(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initViews() {
		initTitle();
		titleHelper.setRightAction(4);

		advertImage = (ImageView) findViewById(R.id.advert_image);

		loginButton = (RadioButton) findViewById(R.id.rb_login);
		registerButton = (RadioButton) findViewById(R.id.rb_register1);

		loginRegisterGroup = (RadioGroup) findViewById(R.id.rg_login_register);
		loginRegisterGroup.setOnCheckedChangeListener(new LoginModeChangeListener(this));
	}

	private void initFragment() {

		Intent intent = getIntent();
		loginFragment = new LoginFragment();
		registerFragment = new RegisterFragment();

		String showLoginOrRegister = intent.getStringExtra("loginORreg");
		// A missing or empty extra falls back to "login".
		if (showLoginOrRegister == null || StringUtils.isEmpty((Object) showLoginOrRegister)) {
			showLoginOrRegister = "login";
		}
		// The == test compares references, so only equals decides. A value other than "login" or
		// "register" leaves both buttons unchecked and sets no title here.
		if (showLoginOrRegister == "login" || showLoginOrRegister.equals("login")) {
			loginButton.setChecked(true);
			titleHelper.setTitle(getString(R.string.me_lable_login));
		}
		else if (showLoginOrRegister == "register" || showLoginOrRegister.equals("register")) {
			registerButton.setChecked(true);
			titleHelper.setTitle(getString(R.string.me_lable_reg));
		}
		// The fragment shown is placed by LoginModeChangeListener as the button above is checked.
	}

	@Override
	public void onDestroy() {
		// cancelAll is called on a fresh VolleyService instance built without a URL, before
		// super.onDestroy.
		VolleyService.newInstance().cancelAll();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to LoginManager so third-party sign-in flows can finish.
		LoginManager.getInstance(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
	}
}
