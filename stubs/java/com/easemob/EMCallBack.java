// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: there is no chat server, so sign-in reports it as not available and no message is ever found.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
