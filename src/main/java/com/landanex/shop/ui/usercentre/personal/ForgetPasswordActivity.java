/*
 * Hosts RegisterFragment in one container and passes the integer "type" extra on to it as a
 * fragment argument. The same type picks the screen title: 1 is forgotten password, 2 and 4 change
 * the bound phone, 3 is quick phone login, and any other value keeps the default title set first.
 * Leaving the screen cancels all pending Volley requests.
 */
package com.landanex.shop.ui.usercentre.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.landanex.headline.R;
import com.landanex.shop.msg.im.CustomQuickEntryUtil;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseFragmentActivity;
import com.landanex.headline.ui.personalcenter.RegisterFragment;

/**
 * 忘记密码界面
 *
 */
public class ForgetPasswordActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initContent();
        CustomQuickEntryUtil.hideQuickEntry(this);

    }

    private void initContent() {
        initTitle();
        titleHelper.setStyle(4);
        // Default title, kept when the type extra is missing (0) or has no case below.
        titleHelper.setTitle(getString(R.string.bugFeekBack));
        Fragment fragment = new RegisterFragment();
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                titleHelper.setTitle(getString(R.string.forgetpwd));
                break;
            case 2:
                titleHelper.setTitle("修改绑定手机");
                break;
            case 3:
                titleHelper.setTitle("手机快捷登录");
                break;
            case 4:
                titleHelper.setTitle("修改绑定手机");
                break;
        }
        Bundle bundle = new Bundle();
        // The fragment receives the same type value, so its behaviour matches the chosen title.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public void onDestroy() {
        // Cancels every pending request before teardown, so no response is delivered to the
        // destroyed screen.
        VolleyService.newInstance().cancelAll();
        super.onDestroy();
    }
}
