package com.landanex.headline.ui.view.video;

import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

/**
 * Debug log of the video views; a message with arguments is a String.format pattern.
 */
public class VideoLogger {

	public static void log(String tag, String format, Object... args) {
		Logger.debug(tag, args.length == 0 ? format : String.format(format, args));
	}

	public static void log(String tag, String msg, Throwable e) {
		Logger.debug(tag, msg + "\n" + StringUtils.getStackTraceString(e));
	}
}
