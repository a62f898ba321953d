// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: the chat server is kept in memory
// (accounts, one conversation per partner, the files of picture messages); a message from another user arrives only when
// the host hands one to EMChatManager.deliverMessage/deliverImage, which broadcasts it as the SDK does.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages exchanged with one user, oldest first. */
public class EMConversation {
    private final String username;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String username) {
        this.username = username;
    }

    public String getUserName() {
        return username;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            unreadMsgCount++;
        }
    }

    public synchronized void removeMessage(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                messages.remove(i);
                return;
            }
        }
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }
}
