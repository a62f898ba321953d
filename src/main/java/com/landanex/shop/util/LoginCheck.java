package com.landanex.shop.util;

import android.content.Context;
import android.content.Intent;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.ui.LoginActivity;

/**
 * Whether the shop's user is logged in (the "sid" preference); when not, the log-in prompt opens.
 */
public class LoginCheck {

    public static boolean checkLogin(Context context) {
        if (StringUtils.isNotEmpty(PrefsHelper.getInstance(context).getString("sid"))) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    public static boolean check(Context context) {
        return checkLogin(context);
    }
}
