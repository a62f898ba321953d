// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: the chat server is kept in memory
// (accounts, one conversation per partner, the files of picture messages); a message from another user arrives only when
// the host hands one to EMChatManager.deliverMessage/deliverImage, which broadcasts it as the SDK does.
package com.easemob.cloud;

import android.content.Context;

import com.easemob.chat.EMChatManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/** Transfers chat files to and from the chat server's storage at storageUrl. */
public class HttpFileManager {
    private final Context context;
    private final String storageUrl;

    public HttpFileManager(Context context, String storageUrl) {
        this.context = context;
        this.storageUrl = storageUrl;
    }

    /** Fetches the file at remoteFilePath into localFilePath; the "share-secret" header must open it. */
    public void downloadFile(String remoteFilePath, String localFilePath, Map<String, String> headers,
            CloudOperationCallback callback) {
        byte[] content = EMChatManager.getInstance().storedFile(remoteFilePath, headers.get("share-secret"));
        if (content == null) {
            callback.onError("file not found");
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(localFilePath);
            try {
                out.write(content);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            callback.onError(e.getMessage());
            return;
        }
        callback.onProgress(100);
        callback.onSuccess(localFilePath);
    }
}
