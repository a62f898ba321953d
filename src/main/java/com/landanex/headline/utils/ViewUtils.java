/*
 * Wraps findViewById with an unchecked cast to the View type the caller assigns to. A wrong type
 * fails with ClassCastException at the call site, and a missing id gives null.
 */
package com.landanex.headline.utils;

import android.app.Activity;
import android.view.View;

public class ViewUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View parent, int resId) {
		View view = parent.findViewById(resId);
		return (T) view;
	}

	/**
	 * 根据ID查询指定的view.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(Activity activity, int resId) {
		View view = activity.findViewById(resId);
		return (T) view;
	}
}
