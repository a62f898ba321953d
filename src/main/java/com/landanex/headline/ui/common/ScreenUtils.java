/*
 * Returns the width in pixels of an activity's default display, read through its WindowManager.
 */
package com.landanex.headline.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.WindowManager;

/**
 * 类的描述: 屏幕参数工具类
 */

public class ScreenUtils {

    /**
     * 获取屏幕宽度
     */
    @SuppressLint("NewApi")
	public static int getScreenWidth(Activity activity) {
        WindowManager wm=activity!=null?activity.getWindowManager():null;

        return wm.getDefaultDisplay().getWidth();
    }
}
