// Stand-in for the Baidu push SDK (com.baidu.android.pushservice), not served by any registry: no push service is reached, so calls are accepted and dropped and no message ever arrives.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/** Receives the push service's results and messages; errorCode 0 means success. */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** The push service's broadcasts would be turned into the callbacks below; there is no push service here. */
    @Override
    public final void onReceive(Context context, Intent intent) {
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
