package com.landanex.shop.util;

import android.content.Context;
import android.content.Intent;

import com.landanex.headline.msg.PushMessage;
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

    /**
     * The same check for a push message's target; the message rides along to the log-in prompt.
     */
    public static boolean checkLogin(Context context, PushMessage message) {
        if (StringUtils.isNotEmpty(PrefsHelper.getInstance(context).getString("sid"))) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", message);
        context.startActivity(intent);
        return false;
    }

    public static boolean check(Context context) {
        return checkLogin(context);
    }
}
