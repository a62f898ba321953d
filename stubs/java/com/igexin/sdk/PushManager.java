// Stand-in for the Getui push SDK (com.igexin.sdk), not served by any registry: no push service is reached, so calls are accepted and dropped and no message ever arrives.
package com.igexin.sdk;

import android.content.Context;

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
}
