// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: the chat server is kept in memory
// (accounts, one conversation per partner, the files of picture messages); a message from another user arrives only when
// the host hands one to EMChatManager.deliverMessage/deliverImage, which broadcasts it as the SDK does.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    /** Error code passed to EMCallBack.onError when the user name or password is wrong. */
    public static final int INVALID_PASSWORD_USERNAME = -1005;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();
    /** The signed-in user's conversations and messages, by partner and by id. */
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
    /** The files of picture messages on the chat server, by remote path, with the secret that opens each. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> fileSecrets = new HashMap<String, String>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized void createAccountOnServer(String username, String password) {
        if (accounts.containsKey(username)) {
            throw new IllegalStateException("user already exists");
        }
        accounts.put(username, password);
    }

    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            if (password == null || !password.equals(accounts.get(username))) {
                callback.onError(INVALID_PASSWORD_USERNAME, "invalid user or password");
                return;
            }
            if (!username.equals(currentUser)) {
                conversations.clear();
                messages.clear();
            }
            currentUser = username;
        }
        callback.onSuccess();
    }

    /** Signs out; the next user to sign in starts with no conversations. */
    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Loads the signed-in user's conversations; they are kept in memory here. */
    public void loadAllConversations() {
    }

    /** The conversation with this user (made empty the first time). */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** @return the message with this id, or null */
    public synchronized EMMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    /** Sends a message that the app has added to its conversation: the chat server takes it at once. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        synchronized (this) {
            message.setFrom(currentUser);
            messages.put(message.getMsgId(), message);
        }
        message.status = EMMessage.Status.SUCCESS;
        callback.onSuccess();
    }

    /** Tells the SDK an activity came to the front (it would then clear its notifications). */
    public void activityResumed() {
    }

    /** The action of the ordered broadcast that announces a new message (extras msgid, from, type). */
    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg.gzskg.skgshopcom.skg.shop";
    }

    /** Hands the signed-in user a message from another user, as the chat server does: kept, then broadcast. */
    public void deliverMessage(Context context, EMMessage message) {
        synchronized (this) {
            message.setReceipt(currentUser);
            messages.put(message.getMsgId(), message);
        }
        getConversation(message.getFrom()).addMessage(message);
        Intent intent = new Intent(getNewMessageBroadcastAction()).setPackage(context.getPackageName());
        intent.putExtra("msgid", message.getMsgId());
        intent.putExtra("from", message.getFrom());
        intent.putExtra("type", message.getType().ordinal());
        context.sendOrderedBroadcast(intent, null);
    }

    /** The chat server's storage: the file at remotePath when secret opens it, else null. */
    public synchronized byte[] storedFile(String remotePath, String secret) {
        String wanted = fileSecrets.get(remotePath);
        return wanted != null && wanted.equals(secret) ? files.get(remotePath) : null;
    }

    /** Hands the signed-in user a picture from another user: its file goes to the chat server's storage. */
    public EMMessage deliverImage(Context context, String from, String fileName, byte[] picture) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
        message.setFrom(from);
        String remotePath = "chatfiles/" + message.getMsgId() + "/" + fileName;
        String secret = "secret-" + message.getMsgId();
        synchronized (this) {
            files.put(remotePath, picture);
            fileSecrets.put(remotePath, secret);
        }
        message.addBody(new ImageMessageBody(remotePath, secret));
        deliverMessage(context, message);
        return message;
    }
}
