// Stand-in for the Getui push SDK (com.igexin.sdk), not served by any registry: no push service is reached, so calls are
// accepted and dropped; a message arrives only when the host hands one to deliverPayload/deliverClientId, which broadcast it
// to the app's receiver as the SDK does (action "com.igexin.sdk.action.<package>", bundle "action" 10001 payload / 10002 clientid).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }

    public void setTag(Context context, Tag[] tags) {
    }

    /** Receipt for a pushed message (actionId names what was done with it). */
    public void sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
    }

    /** Hands a pass-through message to the app, as the push service does when one arrives. */
    public void deliverPayload(Context context, String taskId, String messageId, byte[] payload) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 10001);
        bundle.putString("taskid", taskId);
        bundle.putString("messageid", messageId);
        bundle.putByteArray("payload", payload);
        send(context, bundle);
    }

    /** Hands the client id to the app, as the push service does once it has registered the device. */
    public void deliverClientId(Context context, String clientId) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 10002);
        bundle.putString("clientid", clientId);
        send(context, bundle);
    }

    private void send(Context context, Bundle bundle) {
        Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
