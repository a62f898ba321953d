package com.landanex.shop.ui.usercentre;

import android.widget.RadioGroup;

import com.landanex.headline.R;

/**
 * Shows the log-in or the register form as the user picks its tab.
 */
public class LoginModeChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final LoginAndRegisterActivity activity;

    public LoginModeChangeListener(LoginAndRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_login) {
            activity.titleHelper.setTitle(activity.getString(R.string.me_lable_login));
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_login_register, activity.loginFragment).commit();
        } else if (checkedId == R.id.rb_register1) {
            activity.titleHelper.setTitle(activity.getString(R.string.me_lable_reg));
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_login_register, activity.registerFragment).commit();
        }
    }
}
