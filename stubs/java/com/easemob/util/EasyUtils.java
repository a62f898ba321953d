// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: the chat server is kept in memory
// (accounts, one conversation per partner, the files of picture messages); a message from another user arrives only when
// the host hands one to EMChatManager.deliverMessage/deliverImage, which broadcasts it as the SDK does.
package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {

    /** @return whether the app's process is the one the user sees now */
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
