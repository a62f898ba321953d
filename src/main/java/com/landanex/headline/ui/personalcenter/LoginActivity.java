/*
 * Shows the login form through LoginFragment and routes the two header buttons. Back closes the
 * screen, and the top-right button starts the register screen for a result with request code 102.
 * Every activity result is handed to LoginManager before this screen acts on it. Resume and pause
 * report page start and end under "login_enter" to both MobclickAgent and Analytics.
 */
package com.landanex.headline.ui.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.LoginManager;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Login screen that hosts LoginFragment. The top-right button opens LoginAndRegisterActivity on its
 * register form.
 */
public class LoginActivity extends BaseFragmentActivity {

    LoginFragment loginFragment;

    @SuppressLint("Recycle")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginFragment = new LoginFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_login_register, loginFragment).commit();
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        findViewById(R.id.topRightLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            case R.id.topRightLayout:
                Intent intent = new Intent(LoginActivity.this, LoginAndRegisterActivity.class);
                intent.putExtra("loginORreg", "register");
                // 102 is matched in onActivityResult to close this screen once the register screen
                // returns RESULT_OK.
                startActivityForResult(intent, 102);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded for every request code and result, including 102, so LoginManager sees each
        // result before this screen may finish.
        LoginManager.getInstance(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 102) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the spans started in onResume in both MobclickAgent and Analytics; the page name
        // must stay identical in both methods.
        MobclickAgent.onPageEnd("login_enter");
        Analytics.reportPageEnd("login_enter");
        MobclickAgent.onPause(this);
        Analytics.reportPageOut(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("login_enter");
        Analytics.reportPageStart("login_enter");
        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);
    }
}
