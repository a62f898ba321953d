package com.landanex.headline.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;

import com.landanex.headline.R;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.utils.share.LoginManager;

/**
 * Register screen: hosts a RegisterFragment in register mode (no "type" argument). The fragment
 * closes it with RESULT_OK once the new account is signed in.
 */
public class LoginAndRegisterActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginandregister);
        initTitle();
        titleHelper.setTitle(getString(R.string.me_lable_reg));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_login_register, new RegisterFragment()).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party sign-in started by the fragment finishes through LoginManager.
        LoginManager.getInstance(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        VolleyService.newInstance().cancelAll();
        super.onDestroy();
    }
}
