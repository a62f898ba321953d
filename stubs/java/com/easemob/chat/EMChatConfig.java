// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: there is no chat server, so sign-in reports it as not available and no message is ever found.
package com.easemob.chat;

public class EMChatConfig {
    private static final EMChatConfig instance = new EMChatConfig();

    public static EMChatConfig getInstance() {
        return instance;
    }

    /** Address of the chat server's file storage; there is no chat server here. */
    public String getStorageUrl() {
        return null;
    }
}
