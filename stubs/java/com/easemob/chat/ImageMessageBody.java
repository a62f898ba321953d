// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: the chat server is kept in memory
// (accounts, one conversation per partner, the files of picture messages); a message from another user arrives only when
// the host hands one to EMChatManager.deliverMessage/deliverImage, which broadcasts it as the SDK does.
package com.easemob.chat;

/** A picture kept in the chat server's storage, fetched with HttpFileManager and its secret. */
public class ImageMessageBody extends MessageBody {
    private final String remoteUrl;
    private final String secret;

    ImageMessageBody(String remoteUrl, String secret) {
        this.remoteUrl = remoteUrl;
        this.secret = secret;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }
}
