// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: there is no chat server, so sign-in reports it as not available and no message is ever found.
package com.easemob.cloud;

import android.content.Context;

/** Transfers chat files to and from the chat server's storage at storageUrl. */
public class HttpFileManager {
    private final Context context;
    private final String storageUrl;

    public HttpFileManager(Context context, String storageUrl) {
        this.context = context;
        this.storageUrl = storageUrl;
    }
}
