// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: there is no chat server, so sign-in reports it as not available and no message is ever found.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
    /** Error code passed to EMCallBack.onError when the chat server cannot be reached. */
    private static final int SERVER_NOT_AVAILABLE = -1;

    private static final EMChatManager instance = new EMChatManager();

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        callback.onError(SERVER_NOT_AVAILABLE, "chat server not available");
    }

    /** Loads the signed-in user's conversations; there are none here. */
    public void loadAllConversations() {
    }

    public void createAccountOnServer(String username, String password) {
        throw new IllegalStateException("chat server not available");
    }

    /** @return the message with this id, or null: no message is ever received here */
    public EMMessage getMessage(String msgId) {
        return null;
    }

    /** Tells the SDK an activity came to the front (it would then clear its notifications). */
    public void activityResumed() {
    }
}
