// Stand-in for the Baidu push SDK (com.baidu.android.pushservice), not served by any registry: no push service is reached, so calls are accepted and dropped and no message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    /** Would bind the app to the push service (the result goes to PushMessageReceiver.onBind). */
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setNotificationBuilder(Context context, int builderId, CustomPushNotificationBuilder builder) {
    }
}
