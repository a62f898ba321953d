/*
 * Hosts RegisterFragment for several phone-account flows chosen by the int extra "type": 1 for a
 * forgotten password, 2 to change a binding and 4 to bind a new phone. It sets the title for that
 * flow. It then forwards type, phone number, password and request code from its intent to the
 * fragment as arguments. Pending Volley requests are cancelled when it is destroyed, and a child
 * result code of 10 is passed up as RESULT_OK.
 */
package com.landanex.headline.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.landanex.headline.R;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class ForgetPasswordActivity extends BaseFragmentActivity {

    int type;//1. 忘记密码  2.修改绑定 4.绑定新手机
    String phoneNumber;
    String passWord;
    String requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initContent();
    }

    private void initContent() {
        initTitle();
        titleHelper.setStyle(4);
        // Default title, kept when type is not 1, 2 or 4; a missing extra gives 0.
        titleHelper.setTitle(getString(R.string.bugFeekBack));

        Fragment fragment = new RegisterFragment();
        type = getIntent().getIntExtra("type", 0);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        passWord = getIntent().getStringExtra("passWord");
        requestCode = getIntent().getStringExtra("requestCode");
        switch (type) {
            case 1:
                titleHelper.setTitle(getString(R.string.forgetpwd));
                break;
            case 2:
                titleHelper.setTitle("修改绑定");
                break;
            case 4:
                titleHelper.setTitle("绑定新手机");
                break;
            default:
                break;
        }
        // The arguments reuse the intent's extra keys.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("passWord", passWord);
        bundle.putString("requestCode", requestCode);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public void onDestroy() {
        VolleyService.newInstance().cancelAll();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking runs only in the forgotten-password flow; onPause and onResume test the
        // same condition so start and end stay paired.
        if (type == 1) {
            MobclickAgent.onPageEnd("forgetpwd_enter");
        }
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (type == 1) {
            MobclickAgent.onPageStart("forgetpwd_enter");
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode parameter here shadows the field of the same name; only resultCode 10 is
        // checked, and it closes this screen reporting RESULT_OK upward.
        if (resultCode == 10) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

}
