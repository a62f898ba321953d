package com.landanex.shop.msg;

import android.content.Context;

import com.landanex.headline.utils.PrefsHelper;

/**
 * What the Baidu push start leaves behind: whether this device is bound to the push channel, and
 * the push log kept in the preferences.
 */
public class Utils {

	private static final String BIND_FLAG = "bind_flag";
	private static final String LOG_TEXT = "log_text";

	/**
	 * The push log read at the start.
	 */
	public static String logStringCache = "";

	public static void setBind(Context context, boolean bound) {
		PrefsHelper.getInstance(context).putBoolean(BIND_FLAG, bound);
	}

	public static String getLogText(Context context) {
		return PrefsHelper.getInstance(context).getString(LOG_TEXT, "");
	}
}
