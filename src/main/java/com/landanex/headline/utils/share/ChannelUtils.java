package com.landanex.headline.utils.share;

import android.content.Context;

import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;

/**
 * 渠道号：启动时从清单读出并保存，日志里再读回。
 */
public class ChannelUtils {

    private static final String KEY_CHANNEL = "channel";

    public static void setChannel(Context context) {
        PrefsHelper.getInstance(context).putString(KEY_CHANNEL, DensityUtils.getChannel(context));
    }

    public static String readChannel(Context context) {
        return PrefsHelper.getInstance(context).getString(KEY_CHANNEL);
    }
}
