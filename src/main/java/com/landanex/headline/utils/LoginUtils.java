/*
 * Decides whether the user counts as logged in from the stored "sid" preference and the local
 * member record. When not, it opens the login screen through one shared static Intent.
 */
package com.landanex.headline.utils;

import android.content.Context;
import android.content.Intent;

import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.ui.personalcenter.LoginActivity;

public class LoginUtils {
    /**
     * Its target class is set again on each call, before the Intent is used.
     */
    static Intent loginIntent = new Intent();


    /**
     * 确保登录。
     * @return 已有登录标识或登录用户信息则返回true；否则返回false，并且显示登录界面。
     */
    public static boolean ensureLoggedIn(Context activity) {
        PrefsHelper prefsHelper = PrefsHelper.from(activity);
        loginIntent.setClass(activity, LoginActivity.class);
        // Either a sid or a stored member is enough here, whereas checkLoggedIn requires both.
        if( !StringUtils.isEmpty(prefsHelper.getString("sid")) ||
                new MemberViewDao(activity).find() != null){
            return  true;
        }else{
            activity.startActivity(loginIntent);
            return false;
        }
    }
    /**
       * 检查登录。
       * @return 已经登录则返回true；否则返回false，并且显示登录界面。
       */
    public static boolean checkLoggedIn(Context activity) {
        PrefsHelper prefsHelper = PrefsHelper.from(activity);
        loginIntent.setClass(activity, LoginActivity.class);
        if(StringUtils.isEmpty(prefsHelper.getString("sid")) ||
                new MemberViewDao(activity).find() == null){
            activity.startActivity(loginIntent);
            return  false;
        }
        return true;
    }
}
