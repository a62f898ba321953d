// Stand-in for the Baidu push SDK (com.baidu.android.pushservice), not served by any registry: no push service is reached,
// so calls are accepted and dropped; a bind result, a message or a notification click arrives only when the host hands one
// to deliverBind/deliverMessage/deliverNotificationClick, which broadcast it to the app's receiver (PushMessageReceiver) as
// the SDK does.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    /** The SDK's broadcasts: method results (bind, ...), pass-through messages and notification clicks. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    /** Would bind the app to the push service (the result goes to PushMessageReceiver.onBind). */
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setNotificationBuilder(Context context, int builderId, CustomPushNotificationBuilder builder) {
    }

    /** Hands the app a successful bind with this channel id, as the push service does once it has bound the device. */
    public static void deliverBind(Context context, String appId, String userId, String channelId) {
        send(context, new Intent(ACTION_RECEIVE).putExtra("method", "method_bind").putExtra("error_msg", 0)
                .putExtra("app_id", appId).putExtra("user_id", userId).putExtra("channel_id", channelId)
                .putExtra("request_id", "0"));
    }

    /** Hands the app a pass-through message, as the push service does when one arrives. */
    public static void deliverMessage(Context context, String message, String customContent) {
        send(context, new Intent(ACTION_MESSAGE).putExtra("message_string", message)
                .putExtra("extra_extra_custom_content", customContent));
    }

    /** Hands the app the click on a shown notification, as the push service does when the user taps one. */
    public static void deliverNotificationClick(Context context, String title, String description, String customContent) {
        send(context, new Intent(ACTION_NOTIFICATION_CLICK).putExtra("notification_title", title)
                .putExtra("notification_content", description).putExtra("extra_extra_custom_content", customContent));
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
