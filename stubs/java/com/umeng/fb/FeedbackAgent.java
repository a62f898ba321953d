// Stand-in for the Umeng feedback SDK (com.umeng.fb), not served by any registry: the conversation lives in memory and no developer reply ever arrives.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private static final Conversation defaultConversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    /** The app's one feedback conversation, kept for the life of the process. */
    public Conversation getDefaultConversation() {
        return defaultConversation;
    }
}
