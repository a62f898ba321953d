// Stand-in for the Baidu push SDK (com.baidu.android.pushservice), not served by any registry: no push service is reached,
// so calls are accepted and dropped; a bind result, a message or a notification click arrives only when the host hands one
// to PushManager.deliverBind/deliverMessage/deliverNotificationClick, which broadcast it to the app's receiver as the SDK does.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/** Receives the push service's results and messages; errorCode 0 means success. */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** Turns the push service's broadcasts (see PushManager) into the callbacks below. */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushManager.ACTION_RECEIVE.equals(action) && "method_bind".equals(intent.getStringExtra("method"))) {
            onBind(context, intent.getIntExtra("error_msg", 0), intent.getStringExtra("app_id"),
                    intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
        } else if (PushManager.ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("extra_extra_custom_content"));
        } else if (PushManager.ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("notification_title"),
                    intent.getStringExtra("notification_content"), intent.getStringExtra("extra_extra_custom_content"));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public void onCheckBindState(Context context, int errorCode, String message, boolean bindSuccess) {
    }

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContent);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContent);
}
