// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: the chat server is kept in memory
// (accounts, one conversation per partner, the files of picture messages); a message from another user arrives only when
// the host hands one to EMChatManager.deliverMessage/deliverImage, which broadcasts it as the SDK does.
package com.easemob.chat;

public class EMChatConfig {
    private static final EMChatConfig instance = new EMChatConfig();

    public static EMChatConfig getInstance() {
        return instance;
    }

    /** Address of the chat server's file storage; the storage is kept in memory here (see HttpFileManager). */
    public String getStorageUrl() {
        return "memory:";
    }
}
